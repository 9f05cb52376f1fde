// Stand-in for Tinkers' Construct 1.12.2: only what the mod calls.
package slimeknights.tconstruct.library.book;

import slimeknights.mantle.client.book.data.BookData;

public class TinkerBook {
    public static final BookData INSTANCE = new BookData();
}
