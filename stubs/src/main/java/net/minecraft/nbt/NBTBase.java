// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.nbt;

public abstract class NBTBase {
    /** 8 string, 9 list, 10 compound. */
    public abstract byte func_74732_a();
}
