// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.book;

import slimeknights.mantle.client.book.data.BookData;

public class ArmoryBook {
    /** Null until init() sets the book up. */
    public static BookData INSTANCE;

    public static void init() {
        if (INSTANCE == null) INSTANCE = new BookData();
    }
}
