// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.gui.book.element;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

/** An element of a book page, at page coordinates. */
public class BookElement extends Gui {
    public int x;
    public int y;

    public BookElement(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer fontRenderer) {}

    public void mouseClicked(int mouseX, int mouseY, int mouseButton) {}
}
