/*
 * Adds an editor button to one particular book screen when full edit mode is on, and on click
 * opens a single editor page inside that book. The book is recognised by reference identity
 * against an instance found reflectively, so this class loads without the other mod present. The
 * click handler keeps one "shiba_yoyo_editor" section holding one "main" page, reusing its editor
 * object across clicks and pointing it at the current screen.
 */
package com.evrilix.shiba.event;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.editor.YoyoMaterialEditorPage;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.book.data.PageData;
import slimeknights.mantle.client.book.data.SectionData;
import slimeknights.mantle.client.gui.book.GuiBook;

@Mod.EventBusSubscriber(modid = "shiba", value = Side.CLIENT)
public class YoyoBookHandler {

    /**
     * This id ties the added button to the click handler and to the removal when edit mode is off;
     * any other button with this id on a GuiBook would also open the editor.
     */
    private static final int YOYO_EDITOR_BUTTON_ID = 20001;

    /**
     * Any failure, including an absent class or field, counts as not being that book.
     */
    private static boolean isYoyoBook(BookData book) {
        try {
            Class<?> cls = Class.forName("com.jozufozu.yoyos.tinkers.TinkersClientProxy");
            Object inst = cls.getField("INSTANCE").get(null);
            return book == inst;
        } catch (Exception e) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onGuiInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof GuiBook)) return;
        GuiBook guiBook = (GuiBook) event.getGui();
        if (!isYoyoBook(guiBook.book)) return;
        // Checked on every screen init, so changing the config takes effect the next time the book
        // screen is initialised.
        if (!ConfigManager.get().enableFullEditMode) {
            // 编辑模式关闭，移除按钮
            event.getButtonList().removeIf(btn -> btn.field_146127_k == YOYO_EDITOR_BUTTON_ID);
            return;
        }

        GuiButton editButton = new GuiButton(
                YOYO_EDITOR_BUTTON_ID,
                guiBook.field_146294_l / 2 + 100,
                guiBook.field_146295_m / 2 - 110,
                40, 20,
                I18n.func_135052_a("shiba.yoyo.editor_button")
        );
        event.getButtonList().add(editButton);
    }

    @SubscribeEvent
    public static void onActionPerformed(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (!(event.getGui() instanceof GuiBook)) return;
        if (event.getButton().field_146127_k != YOYO_EDITOR_BUTTON_ID) return;

        GuiBook guiBook = (GuiBook) event.getGui();
        BookData book = guiBook.book;

        // Inserted at index 0 so the editor section comes before the book's own sections.
        SectionData editorSection = book.findSection("shiba_yoyo_editor");
        if (editorSection == null) {
            editorSection = new SectionData(true);
            editorSection.name = "shiba_yoyo_editor";
            book.sections.add(0, editorSection);
        }

        PageData existingMain = null;
        for (PageData p : editorSection.pages) {
            if (p.name.equals("main")) { existingMain = p; break; }
        }

        // Reusing the existing page keeps the editor's state between clicks; only its screen
        // binding is refreshed.
        if (existingMain != null && existingMain.content instanceof YoyoMaterialEditorPage) {
            ((YoyoMaterialEditorPage) existingMain.content).setGuiBook(guiBook);
            int pageNum = book.findPageNumber("shiba_yoyo_editor.main");
            if (pageNum > 0) guiBook.openPage(pageNum);
            event.setCanceled(true);
            return;
        }

        // Any other pages, or a "main" page holding different content, are discarded before a
        // fresh main page is built.
        for (int i = editorSection.pages.size() - 1; i >= 0; i--)
            editorSection.pages.remove(i);

        PageData mainPage = new PageData(true);
        mainPage.name = "main";
        mainPage.content = new YoyoMaterialEditorPage();
        ((YoyoMaterialEditorPage) mainPage.content).setGuiBook(guiBook);
        editorSection.pages.add(mainPage);

        int pageNum = book.findPageNumber("shiba_yoyo_editor.main");
        // Only a positive page number is opened; the event is cancelled either way, so the book
        // screen does not handle this button itself.
        if (pageNum > 0) guiBook.openPage(pageNum);
        event.setCanceled(true);
    }
}
