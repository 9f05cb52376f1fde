/*
 * Adds a material-editor button to the conarm armory book screen. When the button is pressed, it
 * places an editor page into that book and opens it. onGuiInit runs after each GuiBook init and
 * uses isArmoryBook to check that the book is ArmoryBook.INSTANCE. It then adds or removes the
 * button with ID 1999, depending on enableFullEditMode. onActionPerformed catches that ID before
 * the book handles it and calls injectArmorEditorPage, which ensures a section "armor_editor"
 * holds a page "main"; it then jumps to "armor_editor.main". Repeated clicks reuse the page
 * already in the book rather than stacking new ones.
 */
package com.evrilix.shiba.gui;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.editor.ArmorMaterialEditorPage;
import com.evrilix.shiba.editor.EditorPageCache;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.book.data.PageData;
import slimeknights.mantle.client.book.data.SectionData;
import slimeknights.mantle.client.gui.book.GuiBook;

/**
 * 在装备书中添加/移除材料编辑按钮，并注入材料编辑页面
 *
 * 工作流程：
 * 1. GuiScreenEvent.InitGuiEvent.Post — 检测当前书是否为装备书
 * 2. 根据 full_edit_mode 决定是否添加编辑按钮
 * 3. 处理编辑按钮点击，注入编辑页面并跳转过去
 */
@Mod.EventBusSubscriber
@SideOnly(Side.CLIENT)
public class ArmorBookButtonInjector {

    /**
     * This ID is shared by the add, the remove, the duplicate scan and the click handler. Any
     * other button in the same list with this ID would be removed or treated as the editor button.
     */
    private static final int ARMOR_EDITOR_BUTTON_ID = 1999;

    /**
     * GuiScreen 初始化后：检测当前打开的 GUI。
     * 仅对装备书处理。
     * full_edit_mode 关闭时：移除编辑按钮。
     * full_edit_mode 打开时：显示编辑按钮。
     */
    @SubscribeEvent
    public static void onGuiInit(GuiScreenEvent.InitGuiEvent.Post event) {
        // Stops before any book check when the conarm mod is not loaded.
        if (!Loader.isModLoaded("conarm")) return;

        if (event.getGui() instanceof GuiBook) {
            GuiBook guiBook = (GuiBook) event.getGui();

            // 直接检查是否为装备书
            if (isArmoryBook(guiBook.book)) {
                // Removing here covers a config switched off while the button is still in the
                // list. The early return then leaves the list without it.
                if (!ConfigManager.get().enableFullEditMode) {
                    // 配置关闭时移除编辑按钮
                    event.getButtonList().removeIf(btn -> btn.field_146127_k == ARMOR_EDITOR_BUTTON_ID);
                    return;
                }

                // 检查是否已经有编辑按钮了，避免重复添加
                for (GuiButton btn : event.getButtonList()) {
                    // Keeps at most one editor button if this handler meets a list that already
                    // holds one.
                    if (btn.field_146127_k == ARMOR_EDITOR_BUTTON_ID) {
                        return; // 已存在，不重复添加
                    }
                }

                // 添加编辑按钮到右侧
                GuiButton editButton = new GuiButton(
                        ARMOR_EDITOR_BUTTON_ID,
                        guiBook.field_146294_l / 2 + 100,
                        guiBook.field_146295_m / 2 - 110,
                        40, 20,
                        I18n.func_135052_a("shiba.button.edit.armor")
                );
                // The 40 by 20 button is placed 100 px right of and 110 px above the centre, which
                // is half of guiBook's field_146294_l and field_146295_m.
                event.getButtonList().add(editButton);
            }
        }
    }

    /**
     * 处理编辑按钮点击事件。
     */
    @SubscribeEvent
    public static void onActionPerformed(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (event.getGui() instanceof GuiBook) {
            // Matches on the button ID alone, so the config and the book type are not checked
            // again here.
            if (event.getButton().field_146127_k == ARMOR_EDITOR_BUTTON_ID) {
                GuiBook guiBook = (GuiBook) event.getGui();
                // 直接注入编辑器页面到当前 BookData，然后导航过去
                injectArmorEditorPage(guiBook);
                // 导航到编辑器页面
                int pageNum = guiBook.book.findPageNumber("armor_editor.main");
                // Only a positive result is opened; otherwise the book stays on its current page.
                if (pageNum > 0) {
                    guiBook.openPage(pageNum);
                }
                // Cancelling the Pre event keeps GuiBook's own button handling from also acting on
                // this click.
                event.setCanceled(true);
            }
        }
    }

    /**
     * 检查指定的 BookData 是否为 ArmoryBook。
     * 通过反射获取 ArmoryBook.INSTANCE 进行比较。
     */
    private static boolean isArmoryBook(BookData book) {
        if (book == null) return false;

        try {
            // The class is looked up by name, so this compiles without conarm. Any failure, such
            // as a missing class or field, yields false.
            Class<?> armoryBookClass = Class.forName("c4.conarm.lib.book.ArmoryBook");
            Object instance = armoryBookClass.getField("INSTANCE").get(null);
            // This is an identity comparison: only the singleton instance counts, not another
            // BookData with equal content.
            return book == instance;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 检查当前是否正在浏览编辑器页面
     */
    private static boolean isOnArmorEditorPage(GuiBook guiBook) {
        // 获取左右页编号
        int currentPage = guiBook.getPage_();
        // For spread n, this looks up pages 2n+1 and 2n+2; a getPage_() of 3 gives pages 7 and 8.
        PageData leftPage = guiBook.book.findPage(currentPage * 2 + 1);
        PageData rightPage = guiBook.book.findPage(currentPage * 2 + 2);

        // 检查任一页是否为编辑器页面
        if (leftPage != null && leftPage.content instanceof ArmorMaterialEditorPage) {
            return true;
        }
        if (rightPage != null && rightPage.content instanceof ArmorMaterialEditorPage) {
            return true;
        }

        return false;
    }


    /**
     * 将材料编辑器页面注入到当前打开的 BookData 中
     */
    private static void injectArmorEditorPage(GuiBook guiBook) {
        BookData book = guiBook.book;

        // 1. 查找编辑器 Section，如果不存在就新建并排在最前面
        SectionData editorSection = book.findSection("armor_editor");
        if (editorSection == null) {
            // A new section is inserted at index 0, ahead of every existing section.
            editorSection = new SectionData(true); // loadsInDebug
            editorSection.name = "armor_editor";
            // 插入到分区列表的第一位
            book.sections.add(0, editorSection);
        }

        // 2. 查找是否已经存在 PageData (处理反复开关的情况)
        PageData existingMain = null;
        // A page is matched by name alone; the content check below decides whether it can be
        // reused.
        for (PageData p : editorSection.pages) {
            if (p.name.equals("main")) {
                existingMain = p;
                break;
            }
        }

        // When reused, the page is only rebound to the GuiBook just opened. Otherwise every page
        // named "main" is removed, whatever its content, before a fresh one is built.
        if (existingMain != null && existingMain.content instanceof ArmorMaterialEditorPage) {
            // 页面已存在，仅更新其关联的 GuiBook
            ((ArmorMaterialEditorPage) existingMain.content).setGuiBook(guiBook);
            Shiba.logger.info("Reusing existing ArmorMaterialEditorPage");
            return;
        }

        // 清除已有的同名 PageData，避免重复
        editorSection.pages.removeIf(p -> p.name.equals("main"));

        // 3. 创建新的 PageData
        PageData editPage = new PageData(true); // loadsInDebug
        // The new page is added at index 0 of the section after the removal above, so exactly one
        // "main" page remains.
        editPage.name = "main";

        // 获取带有缓存机制的共用 Content 容器
        // The content object comes from EditorPageCache and is not built here.
        editPage.content = EditorPageCache.getArmorEditor(guiBook);

        // 4. 塞入分区列表
        editorSection.pages.add(0, editPage);
        Shiba.logger.info("ArmorMaterialEditorPage injected into ArmoryBook");
    }
}
