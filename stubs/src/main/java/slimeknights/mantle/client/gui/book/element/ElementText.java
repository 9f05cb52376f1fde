// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.gui.book.element;

import net.minecraft.client.gui.FontRenderer;

import slimeknights.mantle.client.book.data.element.TextData;

public class ElementText extends SizedBookElement {
    private final TextData text;

    public ElementText(int x, int y, int width, int height, String text) {
        this(x, y, width, height, new TextData(text));
    }

    public ElementText(int x, int y, int width, int height, TextData text) {
        super(x, y, width, height);
        this.text = text;
    }

    @Override
    public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer fontRenderer) {
        // Draws one black unwrapped line; Mantle wraps the styled text inside the box.
        fontRenderer.func_78276_b(text.text, x, y, 0);
    }
}
