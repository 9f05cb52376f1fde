// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.gui.book.element;

public class SizedBookElement extends BookElement {
    public int width;
    public int height;

    public SizedBookElement(int x, int y, int width, int height) {
        super(x, y);
        this.width = width;
        this.height = height;
    }
}
