/*
 * Shows a paged, searchable grid of modifiers and passes the one the player clicks to a callback,
 * then returns to the parent screen. The search text filters the source list into
 * filteredModifiers by a case-insensitive substring match on each localized name. Every change to
 * the text resets to page 0, refilters and rebuilds the buttons. Each modifier button uses its
 * index in filteredModifiers as its id, so the click handler and the hover tooltip can map it back
 * to a modifier. Ids 10000 to 10002 are kept for the previous, next and cancel buttons.
 * updateFilter must run before updateButtons, because the buttons are built from the filtered
 * list.
 */
package com.evrilix.shiba.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;

import slimeknights.tconstruct.library.modifiers.IModifier;

/**
 * Modifier selection dialog with search and filtering
 */
public class ModifierSelectionGui extends GuiScreen {

    private final GuiScreen parent;
    private final List<IModifier> modifiers;
    private final Consumer<IModifier> onSelect;
    /**
     * A separate copy owned by this screen, so clearing it in updateFilter leaves the caller's
     * list untouched.
     */
    private List<IModifier> filteredModifiers;
    private GuiTextField searchField;
    private String searchText = "";
    /**
     * Zero-based page index into filteredModifiers. It is reset to 0 when the search text changes
     * and is moved only by the previous and next buttons.
     */
    private int page = 0;
    // 每页 3 列 × 4 行
    private static final int ITEMS_PER_PAGE = 12;
    private static final int BUTTONS_PER_ROW = 3;

    public ModifierSelectionGui(GuiScreen parent, List<IModifier> modifiers, Consumer<IModifier> onSelect) {
        this.parent = parent;
        this.modifiers = modifiers;
        this.onSelect = onSelect;
        this.filteredModifiers = new ArrayList<>(modifiers);
    }
    
    private void updateFilter() {
        filteredModifiers.clear();
        // An empty query matches everything. Otherwise both sides are lowercased, so the query
        // "fort" matches the name "Fortune".
        if (searchText.isEmpty()) {
            filteredModifiers.addAll(modifiers);
        } else {
            String lower = searchText.toLowerCase();
            for (IModifier m : modifiers) {
                if (m.getLocalizedName().toLowerCase().contains(lower)) {
                    filteredModifiers.add(m);
                }
            }
        }
    }

    @Override
    public void func_73866_w_() {
        // Placed from the current screen size, 200 px wide and centred horizontally. It starts
        // focused so typing goes straight into the search.
        this.searchField = new GuiTextField(0, this.field_146289_q, 
            this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 100, 200, 16);
        this.searchField.func_146195_b(true);
        updateFilter();
        updateButtons();
    }

    private void updateButtons() {
        this.field_146292_n.clear();
        int startX = this.field_146294_l / 2 - 120;  // 3列，居中
        int startY = this.field_146295_m / 2 - 70;
        // 按钮尺寸 75×18
        int btnW = 75, btnH = 18;
        
        int start = page * ITEMS_PER_PAGE;
        // With 25 matches, page 2 gives start 24 and end min(36, 25) = 25, so only one button is
        // shown.
        int end = Math.min(start + ITEMS_PER_PAGE, filteredModifiers.size());
        
        for (int i = start; i < end; i++) {
            IModifier m = filteredModifiers.get(i);
            // Each page fills its rows left to right. idx 7 gives row 2, col 1, which places the
            // button at startX + 80, startY + 42, because columns step 80 px and rows step 21 px.
            int idx = i - start;
            int row = idx / BUTTONS_PER_ROW;
            int col = idx % BUTTONS_PER_ROW;
            int x = startX + col * (btnW + 5);  // 间距5px
            int y = startY + row * (btnH + 3);
            // The id is the absolute index i into filteredModifiers, not idx, so the click handler
            // finds the modifier directly whatever the page.
            this.field_146292_n.add(new GuiButton(i, x, y, btnW, btnH, m.getLocalizedName()));
        }
        
        // Rounds up so a partial last page counts: 25 items give ceil(25/12) = 3 pages, while 12
        // items give 1 page and no paging buttons.
        int totalPages = (int) Math.ceil(filteredModifiers.size() / (double) ITEMS_PER_PAGE);
        if (totalPages > 1) {
            // 翻页按钮 60×20
            GuiButton prevBtn = new GuiButton(10000, this.field_146294_l / 2 - 80, this.field_146295_m / 2 + 80, 
                60, 20, I18n.func_135052_a("shiba.button.prev"));
            GuiButton nextBtn = new GuiButton(10001, this.field_146294_l / 2 + 20, this.field_146295_m / 2 + 80, 
                60, 20, I18n.func_135052_a("shiba.button.next"));
            
            // Disabling the buttons at the ends keeps page within 0 to totalPages - 1, since the
            // click handler changes page without a bounds check.
            prevBtn.field_146124_l = page > 0;
            nextBtn.field_146124_l = page + 1 < totalPages;
            
            this.field_146292_n.add(prevBtn);
            this.field_146292_n.add(nextBtn);
        }
        
        // Cancel is added every time, even when nothing matches the search.
        this.field_146292_n.add(new GuiButton(10002, this.field_146294_l / 2 - 30, this.field_146295_m / 2 + 110, 
            60, 20, I18n.func_135052_a("shiba.button.cancel")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Paging only rebuilds the buttons and does not refilter, because the filtered list has
        // not changed.
        if (button.field_146127_k == 10000) {
            page--;
            updateButtons();
        } else if (button.field_146127_k == 10001) {
            page++;
            updateButtons();
        } else if (button.field_146127_k == 10002) {
            this.field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k >= 0 && button.field_146127_k < filteredModifiers.size()) {
            onSelect.accept(filteredModifiers.get(button.field_146127_k));
            this.field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // While the search field is focused it receives every key, Escape included, so key code 1
        // (Escape) closes the dialog only once the field has lost focus.
        if (this.searchField.func_146206_l()) {
            this.searchField.func_146201_a(typedChar, keyCode);
            String newText = this.searchField.func_146179_b();
            // Only a real change in the text refilters, so keys that merely move the cursor keep
            // the current page.
            if (!newText.equals(searchText)) {
                searchText = newText;
                page = 0;
                updateFilter();
                updateButtons();
            }
        } else if (keyCode == 1) {
            this.field_146297_k.func_147108_a(parent);
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mx, int my, int mb) throws IOException {
        // The field gets the click first so it can gain or lose focus, and that focus decides how
        // the key handler above routes keys.
        this.searchField.func_146192_a(mx, my, mb);
        super.func_73864_a(mx, my, mb);
    }

    @Override
    public void func_73876_c() {
        // Ticks the search field so its cursor keeps blinking.
        this.searchField.func_146178_a();
    }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        this.func_146276_q_();
        
        // 标题
        this.field_146289_q.func_78276_b(I18n.func_135052_a("shiba.modifier.select"), 
            this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 130, 0xFFFFFF);
        this.field_146289_q.func_78276_b(I18n.func_135052_a("shiba.modifier.search"), 
            this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 115, 0xAAAAAA);
        
        this.searchField.func_146194_f();
        
        // 显示匹配的修饰符数量
        this.field_146289_q.func_78276_b(
            I18n.func_135052_a("shiba.modifier.count", filteredModifiers.size()),
            this.field_146294_l / 2 - 100, this.field_146295_m / 2 + 60, 0x666666);
        
        // Draws the buttons over the labels and the search field drawn above.
        super.func_73863_a(mx, my, pt);
        
        // 检查鼠标悬停并显示tooltip（放在最后，确保在所有控件之上）
        for (GuiButton button : this.field_146292_n) {
            // The same id range check as in the click handler skips the paging and cancel buttons.
            if (button.field_146127_k >= 0 && button.field_146127_k < filteredModifiers.size()) {
                if (mx >= button.field_146128_h && mx <= button.field_146128_h + button.field_146120_f &&
                    my >= button.field_146129_i && my <= button.field_146129_i + button.field_146121_g) {
                    IModifier modifier = filteredModifiers.get(button.field_146127_k);
                    String desc = modifier.getLocalizedDesc();
                    // A modifier with no description gets no tooltip, but the loop still stops at
                    // the first hovered button.
                    if (desc != null && !desc.isEmpty()) {
                        List<String> tooltip = new ArrayList<>();
                        tooltip.add(desc);
                        this.func_146283_a(tooltip, mx, my);
                    }
                    break;
                }
            }
        }
    }
}
