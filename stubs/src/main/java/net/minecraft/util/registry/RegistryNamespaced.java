// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.util.registry;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegistryNamespaced<K, V> {
    protected final Map<K, V> registryObjects = new LinkedHashMap<>();

    /** The entry under this key, or null. */
    public V func_82594_a(K key) { return registryObjects.get(key); }

    public void func_82595_a(K key, V value) { registryObjects.put(key, value); }
}
