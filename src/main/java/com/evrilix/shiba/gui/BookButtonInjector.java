/*
 * Client-side hooks that give the TinkerBook GUI an edit button and, when it is pressed, splice an
 * editor page into the book data and open it. onGuiInit acts only on a GuiBook showing
 * TinkerBook.INSTANCE: it strips the button when ConfigManager turns full edit mode off, and
 * otherwise adds it once. onActionPerformed calls injectEditorPage, which makes sure a
 * "tinkers_editor" section holds a "main" page backed by EditorPageCache's ToolMaterialEditorPage,
 * and then opens that page by name. The book data itself is changed, so later presses reuse what
 * an earlier one added.
 */
package com.evrilix.shiba.gui;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.editor.EditorPageCache;
import com.evrilix.shiba.editor.ToolMaterialEditorPage;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.book.data.PageData;
import slimeknights.mantle.client.book.data.SectionData;
import slimeknights.mantle.client.gui.book.GuiBook;
import slimeknights.tconstruct.library.book.TinkerBook;

/**
 * 向TinkerBook注入编辑器按钮与编辑器页面
 */
@Mod.EventBusSubscriber
@SideOnly(Side.CLIENT)
public class BookButtonInjector {
    
    /**
     * The one id by which the edit button is added, found, removed and recognised.
     */
    private static final int EDITOR_BUTTON_ID = 999;
    
    @SubscribeEvent
    public static void onGuiInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof GuiBook)) return;
        
        GuiBook guiBook = (GuiBook) event.getGui();
        // Reference comparison, so other books opened through GuiBook get no button.
        if (guiBook.book != TinkerBook.INSTANCE) return;
        
        // 如果全编辑模式被禁用，移除按钮
        if (!ConfigManager.get().enableFullEditMode) {
            // Any button with this id is stripped, so the button goes away even if it was added
            // while the mode was on.
            event.getButtonList().removeIf(btn -> btn.field_146127_k == EDITOR_BUTTON_ID);
            return;
        }
        
        // 检查按钮是否已存在
        for (GuiButton btn : event.getButtonList()) {
            if (btn.field_146127_k == EDITOR_BUTTON_ID) return;
        }
        
        // 添加编辑器按钮
        GuiButton editButton = new GuiButton(EDITOR_BUTTON_ID, 
                guiBook.field_146294_l / 2 + 100, guiBook.field_146295_m / 2 - 110, 40, 20, 
                I18n.func_135052_a("shiba.button.edit"));
        // Positioned from the screen centre: on a 400x240 screen it lands at x 300, y 10, with a
        // 40x20 size.
        event.getButtonList().add(editButton);
    }
    
    @SubscribeEvent
    public static void onActionPerformed(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (!(event.getGui() instanceof GuiBook)) return;
        // Only the button id is checked here, not which book is shown.
        if (event.getButton().field_146127_k != EDITOR_BUTTON_ID) return;
        
        GuiBook guiBook = (GuiBook) event.getGui();
        
        // 注入编辑器页面
        injectEditorPage(guiBook);
        
        // 打开编辑器
        int pageNum = guiBook.book.findPageNumber("tinkers_editor.main");
        // A page number of 0 or less leaves the current page as it is, yet the press is still
        // cancelled below.
        if (pageNum > 0) {
            guiBook.openPage(pageNum);
        }
        
        // Cancelling the Pre event stops GuiBook from also handling the press as one of its own
        // buttons.
        event.setCanceled(true);
    }
    
    /**
     * 检查当前是否在编辑器页面
     */
    private static boolean isOnEditorPage(GuiBook guiBook) {
        // getPage_ gives a spread index, and spread n holds pages 2n+1 and 2n+2, so spread 3
        // checks pages 7 and 8.
        int currentPage = guiBook.getPage_();
        // 每个跨页包含左右两页
        PageData leftPage = guiBook.book.findPage(currentPage * 2 + 1);
        PageData rightPage = guiBook.book.findPage(currentPage * 2 + 2);
        if (leftPage != null && leftPage.content instanceof ToolMaterialEditorPage) {
            return true;
        }
        if (rightPage != null && rightPage.content instanceof ToolMaterialEditorPage) {
            return true;
        }
        return false;
    }
    
    private static void injectEditorPage(GuiBook guiBook) {
        BookData book = guiBook.book;
        
        SectionData editorSection = book.findSection("tinkers_editor");
        if (editorSection == null) {
            editorSection = new SectionData(true);
            editorSection.name = "tinkers_editor";
            book.sections.add(0, editorSection);
        }
        
        // 查找是否已经有编辑器页面
        PageData existingMain = null;
        for (PageData p : editorSection.pages) {
            if (p.name.equals("main")) {
                existingMain = p;
                break;
            }
        }
        
        // 如果已经存在，复用现有的页面（更新GuiBook引用）
        if (existingMain != null && existingMain.content instanceof ToolMaterialEditorPage) {
            ToolMaterialEditorPage existingPage = (ToolMaterialEditorPage) existingMain.content;
            // The cached page is rebound to the GuiBook that is open now, and the section is left
            // as it is.
            existingPage.setGuiBook(guiBook);
            Shiba.logger.info("Reusing existing ToolMaterialEditorPage");
            return;
        }
        
        // 移除已存在的main页面（如果存在但不是我们的类型）
        editorSection.pages.removeIf(p -> p.name.equals("main"));
        
        // Every page named "main" has just been removed, so the section ends up with exactly one,
        // placed first.
        PageData editPage = new PageData(true);
        editPage.name = "main";
        
        // 使用缓存获取或创建ToolMaterialEditorPage
        editPage.content = EditorPageCache.getToolEditor(guiBook);
        
        editorSection.pages.add(0, editPage);
        
        Shiba.logger.info("ToolMaterialEditorPage injected into TinkerBook");
    }
}
