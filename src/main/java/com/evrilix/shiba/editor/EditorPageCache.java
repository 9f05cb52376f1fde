/*
 * Keeps at most one editor page per book screen, holding the page weakly so that once nothing else
 * references it, it can be collected and is rebuilt from the factory on the next request. Each
 * lookup re-binds the returned page to the book it was requested for.
 */
package com.evrilix.shiba.editor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import slimeknights.mantle.client.gui.book.GuiBook;

public class EditorPageCache {

    /**
     * Only the page values are weak; the GuiBook keys are held strongly until invalidate or
     * clearAll removes them.
     */
    private static final Map<GuiBook, WeakReference<BaseEditorPage>> cache = new HashMap<GuiBook, WeakReference<BaseEditorPage>>();

    public static BaseEditorPage getOrCreate(GuiBook book, Supplier<BaseEditorPage> factory) {
        WeakReference<BaseEditorPage> ref = cache.get(book);
        // A page whose reference has been cleared counts as absent, and the factory's new page
        // replaces the entry.
        BaseEditorPage page = ref != null ? ref.get() : null;
        if (page == null) {
            page = factory.get();
            page.setGuiBook(book);
            cache.put(book, new WeakReference<BaseEditorPage>(page));
        } else {
            page.setGuiBook(book);
        }
        return page;
    }

    /**
     * A cached page of the other type is dropped first, so the cast below never fails.
     */
    public static ToolMaterialEditorPage getToolEditor(GuiBook book) {
        if (!(getOrCreate(book, ToolMaterialEditorPage::new) instanceof ToolMaterialEditorPage)) invalidate(book);
        return (ToolMaterialEditorPage) getOrCreate(book, ToolMaterialEditorPage::new);
    }

    /**
     * Same check-invalidate-rebuild sequence as the tool getter, with the page types swapped.
     */
    public static ArmorMaterialEditorPage getArmorEditor(GuiBook book) {
        if (!(getOrCreate(book, ArmorMaterialEditorPage::new) instanceof ArmorMaterialEditorPage)) invalidate(book);
        return (ArmorMaterialEditorPage) getOrCreate(book, ArmorMaterialEditorPage::new);
    }

    public static void invalidate(GuiBook book) { cache.remove(book); }
    public static void clearAll() { cache.clear(); }
}
