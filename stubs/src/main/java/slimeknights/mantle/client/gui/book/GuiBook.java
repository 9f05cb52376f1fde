// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.gui.book;

import java.io.IOException;
import java.util.ArrayList;

import net.minecraft.client.gui.FontRenderer;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.book.data.PageData;
import slimeknights.mantle.client.gui.book.element.BookElement;
import slimeknights.mantle.client.gui.book.element.SizedBookElement;

/** Spread s shows page 2s+1 on the left and 2s+2 on the right, side by side at the screen's centre. */
public class GuiBook extends net.minecraft.client.gui.GuiScreen {
    public static final int PAGE_WIDTH = 206;
    public static final int PAGE_HEIGHT = 200;

    public final BookData book;
    private int page = 0;
    private ArrayList<BookElement> leftElements = new ArrayList<>();
    private ArrayList<BookElement> rightElements = new ArrayList<>();

    public GuiBook(BookData book) { this.book = book; }

    /** Init keeps the current spread. */
    @Override
    public void func_73866_w_() { _setPage(page); }

    /** Opens the spread that holds page number n. */
    public void openPage(int pageNum) { _setPage((pageNum - 1) / 2); }

    public int getPage_() { return page; }

    /** Sets the spread and builds its pages' elements again. */
    public void _setPage(int spread) {
        page = spread;
        leftElements = build(2 * spread + 1, false);
        rightElements = build(2 * spread + 2, true);
    }

    private ArrayList<BookElement> build(int pageNum, boolean rightSide) {
        ArrayList<BookElement> list = new ArrayList<>();
        PageData data = book.findPage(pageNum);
        if (data != null && data.content != null) data.content.build(book, list, rightSide);
        return list;
    }

    private int pageX(boolean rightSide) { return field_146294_l / 2 - (rightSide ? 0 : PAGE_WIDTH); }

    private int pageY() { return field_146295_m / 2 - PAGE_HEIGHT / 2; }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        draw(leftElements, false, mouseX, mouseY, partialTicks);
        draw(rightElements, true, mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void draw(ArrayList<BookElement> elements, boolean rightSide, int mouseX, int mouseY, float partialTicks) {
        FontRenderer font = field_146297_k.field_71466_p;
        font.originX = pageX(rightSide);
        font.originY = pageY();
        for (BookElement e : elements) e.draw(mouseX - font.originX, mouseY - font.originY, partialTicks, font);
        font.originX = font.originY = 0;
    }

    /** Buttons first; then, unless that changed the spread or the screen, the elements under the point. */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        ArrayList<BookElement> left = leftElements, right = rightElements;
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (left != leftElements || field_146297_k.field_71462_r != this) return;
        if (click(left, false, mouseX, mouseY, mouseButton)) return;
        click(right, true, mouseX, mouseY, mouseButton);
    }

    /** True when the click rebuilt the spread or left the screen. */
    private boolean click(ArrayList<BookElement> elements, boolean rightSide, int mouseX, int mouseY, int mouseButton) {
        int x = mouseX - pageX(rightSide), y = mouseY - pageY();
        for (BookElement e : new ArrayList<>(elements)) {
            if (e instanceof SizedBookElement) {
                SizedBookElement s = (SizedBookElement) e;
                if (x < s.x || y < s.y || x > s.x + s.width || y > s.y + s.height) continue;
            }
            e.mouseClicked(x, y, mouseButton);
            if (elements != (rightSide ? rightElements : leftElements) || field_146297_k.field_71462_r != this) return true;
        }
        return false;
    }
}
