/*
 * Starts the mod with enableFullEditMode false, then opens the Tinkers book, the Armory book and
 * the book held by TinkersClientProxy one after the other and checks that none of them shows an
 * Edit button.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertFalse;

import c4.conarm.lib.book.ArmoryBook;
import com.jozufozu.yoyos.tinkers.TinkersClientProxy;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.tconstruct.library.book.TinkerBook;

/** With enableFullEditMode false no book gets an Edit button. */
public class EditModeOffTest {
    @BeforeClass
    public static void start() throws Exception {
        ModTestSupport.start("{'enableFullEditMode': false}");
    }

    @Test
    public void noBookShowsTheEditButton() {
        // The same ScreenDriver opens each book, so the loop stops at the first book that shows
        // the button.
        for (BookData book : new BookData[] { TinkerBook.INSTANCE, ArmoryBook.INSTANCE, TinkersClientProxy.INSTANCE }) {
            ScreenDriver.open(book);
            assertFalse(ScreenDriver.shows("[Edit]"));
        }
    }
}
