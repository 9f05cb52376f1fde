// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client.gui;

public class Gui {
    /** A filled rectangle: draws nothing here. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}
}
