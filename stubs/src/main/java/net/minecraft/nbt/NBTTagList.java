// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<>();
    /** The element type, 0 while empty. */
    byte tagType = 0;

    @Override
    public byte func_74732_a() { return 9; }

    /** Appends; an element of another type than the list's is refused, as in the game. */
    public void func_74742_a(NBTBase tag) {
        if (tagType != 0 && tag.func_74732_a() != tagType) return;
        tagType = tag.func_74732_a();
        tags.add(tag);
    }

    public void func_150304_a(int index, NBTBase tag) { tags.set(index, tag); }

    public NBTBase func_179238_g(int index) { return tags.get(index); }

    public NBTBase func_74744_a(int index) { return tags.remove(index); }

    public int func_74745_c() { return tags.size(); }

    /** The compound at index, or a new empty one. */
    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** The string at index, or "". */
    public String func_150307_f(int index) {
        NBTBase tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        return tag instanceof NBTTagString ? ((NBTTagString) tag).data : "";
    }
}
