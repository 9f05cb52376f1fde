// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui {
    public int field_146127_k;
    public int field_146128_h;
    public int field_146129_i;
    public int field_146120_f;
    public int field_146121_g;
    public String field_146126_j;
    public boolean field_146124_l = true;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id;
        field_146128_h = x;
        field_146129_i = y;
        field_146120_f = width;
        field_146121_g = height;
        field_146126_j = text;
    }

    /** Pressed when enabled and the point lies within, edges included. */
    public boolean func_146116_c(Minecraft mc, int x, int y) {
        // The game leaves out the right and bottom edges and also needs the button visible; this
        // stub counts the edges as inside.
        return field_146124_l && x >= field_146128_h && y >= field_146129_i
                && x <= field_146128_h + field_146120_f && y <= field_146129_i + field_146121_g;
    }

    /** [text], or (text) when disabled. */
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        mc.field_71466_p.func_78276_b(field_146124_l ? "[" + field_146126_j + "]" : "(" + field_146126_j + ")",
                field_146128_h, field_146129_i, 0xFFFFFF);
    }
}
