// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Item {
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<>();
    /** Each block's item. */
    public static final Map<Block, Item> field_179220_a = new HashMap<>();

    /** The block's item, or null. */
    public static Item func_150898_a(Block block) { return field_179220_a.get(block); }
}
