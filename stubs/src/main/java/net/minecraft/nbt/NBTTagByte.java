// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.nbt;

public class NBTTagByte extends NBTBase {
    final byte data;

    public NBTTagByte(byte data) { this.data = data; }

    @Override
    public byte func_74732_a() { return 1; }
}
