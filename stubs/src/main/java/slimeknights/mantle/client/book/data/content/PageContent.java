// Stand-in for Mantle 1.12.2: only what the mod calls.
package slimeknights.mantle.client.book.data.content;

import java.util.ArrayList;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.gui.book.element.BookElement;

public abstract class PageContent {
    public abstract void build(BookData book, ArrayList<BookElement> list, boolean rightSide);
}
