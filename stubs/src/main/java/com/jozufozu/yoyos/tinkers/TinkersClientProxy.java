// Stand-in for Yoyos 1.12.2: only what the mod calls.
package com.jozufozu.yoyos.tinkers;

import slimeknights.mantle.client.book.data.BookData;

public class TinkersClientProxy {
    /** The yoyo book. */
    public static final BookData INSTANCE = new BookData();
}
