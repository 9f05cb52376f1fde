// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    private final Map<String, NBTBase> tagMap = new LinkedHashMap<>();

    @Override
    public byte func_74732_a() { return 10; }

    public void func_74782_a(String key, NBTBase value) { tagMap.put(key, value); }

    public void func_74778_a(String key, String value) { tagMap.put(key, new NBTTagString(value)); }

    public void func_74768_a(String key, int value) { tagMap.put(key, new NBTTagInt(value)); }

    public void func_74757_a(String key, boolean value) { tagMap.put(key, new NBTTagByte((byte) (value ? 1 : 0))); }

    public boolean func_74764_b(String key) { return tagMap.containsKey(key); }

    public void func_82580_o(String key) { tagMap.remove(key); }

    /** The list under key if its elements are of that type (or it is empty), else a new empty list. */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tagMap.get(key);
        if (tag instanceof NBTTagList && (((NBTTagList) tag).tagType == type || ((NBTTagList) tag).func_74745_c() == 0)) {
            return (NBTTagList) tag;
        }
        return new NBTTagList();
    }

    /** The compound under key, or a new empty one. */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public String func_74779_i(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).data : "";
    }

    public int func_74762_e(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagInt ? ((NBTTagInt) tag).data : 0;
    }

    public boolean func_74767_n(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagByte && ((NBTTagByte) tag).data != 0;
    }
}
