// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiScreen extends Gui {
    public List<GuiButton> field_146292_n = new ArrayList<>();
    protected FontRenderer field_146289_q;
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;

    /** Sets the screen up, clears its buttons, inits it and posts InitGuiEvent.Post. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, field_146292_n));
    }

    public void func_73866_w_() {}

    /** The game's mouse input reaching the screen: a click at x, y. */
    public void func_146274_d(int mouseX, int mouseY, int mouseButton) throws IOException {
        func_73864_a(mouseX, mouseY, mouseButton);
    }

    /** The game's keyboard input reaching the screen: one key. */
    public void func_146282_l(char typedChar, int keyCode) throws IOException {
        func_73869_a(typedChar, keyCode);
    }

    /** A left click on an enabled button posts ActionPerformedEvent.Pre, then acts unless canceled. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                GuiScreenEvent.ActionPerformedEvent.Pre event = new GuiScreenEvent.ActionPerformedEvent.Pre(this, button);
                if (!MinecraftForge.EVENT_BUS.post(event)) func_146284_a(event.getButton());
                return;
            }
        }
    }

    /** Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) field_146297_k.func_147108_a(null);
    }

    protected void func_146284_a(GuiButton button) throws IOException {}

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
    }

    /** The dark background: draws nothing. */
    public void func_146276_q_() {}

    public void func_146283_a(List<String> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) field_146289_q.func_78276_b(lines.get(i), x + 12, y - 12 + 10 * i, 0xFFFFFF);
    }

    public void func_73876_c() {}
}
