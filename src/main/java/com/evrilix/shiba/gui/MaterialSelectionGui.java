/*
 * A paged picker over a given list of Material, with a search box that narrows the list and a
 * register button shown only when onRegisterNew is not null. updateFilter rebuilds
 * filteredMaterials from the search text and updateButtons rebuilds every button for the current
 * page, so a change of text calls them in that order. Each material button carries its index in
 * filteredMaterials as its id. func_146284_a uses that id to hand the chosen material to onSelect
 * before returning to the parent screen. Ids 10000 to 10003 are previous, next, cancel and
 * register.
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

import slimeknights.tconstruct.library.materials.Material;

public class MaterialSelectionGui extends GuiScreen {
    private final GuiScreen parent; private final List<Material> materials;
    private final Consumer<Material> onSelect; private final Runnable onRegisterNew;
    private List<Material> filteredMaterials; private GuiTextField searchField;
    private String searchText = ""; private int page = 0;
    /**
     * 12 per page in rows of 3 gives at most 4 rows, which is what the register button's position
     * below the grid assumes.
     */
    private static final int MATERIALS_PER_PAGE = 12, BUTTONS_PER_ROW = 3;
    private int startX, startY, btnW, btnH;

    public MaterialSelectionGui(GuiScreen parent, List<Material> materials, Consumer<Material> onSelect, Runnable onRegisterNew) {
        this.parent = parent; this.materials = materials; this.onSelect = onSelect;
        this.onRegisterNew = onRegisterNew; this.filteredMaterials = new ArrayList<>(materials);
    }

    /**
     * An empty search keeps every material. Otherwise a material matches when the search is a
     * case-insensitive substring of its localised name, so "ir" keeps one shown as "Iron".
     */
    private void updateFilter() {
        filteredMaterials.clear();
        if (searchText.isEmpty()) { filteredMaterials.addAll(materials); }
        else { String lower = searchText.toLowerCase();
            for (Material m : materials) if (m.getLocalizedName().toLowerCase().contains(lower)) filteredMaterials.add(m);
        }
    }

    @Override
    public void func_73866_w_() {
        searchField = new GuiTextField(0, field_146289_q, field_146294_l / 2 - 100, field_146295_m / 2 - 100, 200, 16);
        // Init runs again on a resize, so the new field takes the search that the list is filtered by.
        searchField.func_146180_a(searchText);
        searchField.func_146195_b(true);
        // Three columns of 75 plus a 5 gap span 240, so on a 400-wide screen startX is 80 and the
        // columns begin at 80, 160 and 240.
        btnW = 75; btnH = 18; startX = field_146294_l / 2 - (BUTTONS_PER_ROW * (btnW + 5)) / 2; startY = field_146295_m / 2 - 70;
        updateButtons();
    }

    private void updateButtons() {
        field_146292_n.clear();
        // With 20 matches on page 1, start is 12 and end is 20, giving 8 buttons.
        int start = page * MATERIALS_PER_PAGE, end = Math.min(start + MATERIALS_PER_PAGE, filteredMaterials.size());
        for (int i = start; i < end; i++) {
            Material m = filteredMaterials.get(i); int idx = i - start, row = idx / BUTTONS_PER_ROW, col = idx % BUTTONS_PER_ROW;
            // Index 7 on a page is row 2, column 1, placed 80 right of startX and 42 below startY.
            int x = startX + col * (btnW + 5), y = startY + row * (btnH + 3);
            field_146292_n.add(new GuiButton(i, x, y, btnW, btnH, m.getLocalizedName()));
        }
        // 25 matches give 3 pages. No matches give 0, which, like 1, leaves out the page buttons.
        int totalPages = (int) Math.ceil(filteredMaterials.size() / (double) MATERIALS_PER_PAGE);
        
        // 添加注册新材料按钮（仅当有回调时）
        if (onRegisterNew != null) {
            int registerX = field_146294_l / 2 - 30;
            int registerY = startY + 4 * (btnH + 3) + 10;
            field_146292_n.add(new GuiButton(10003, registerX, registerY, 60, 20, I18n.func_135052_a("shiba.button.register")));
        }
        
        if (totalPages > 1) {
            GuiButton prevBtn = new GuiButton(10000, field_146294_l / 2 - 80, field_146295_m / 2 + 80, 60, 20, I18n.func_135052_a("shiba.button.prev"));
            GuiButton nextBtn = new GuiButton(10001, field_146294_l / 2 + 20, field_146295_m / 2 + 80, 60, 20, I18n.func_135052_a("shiba.button.next"));
            // Page 0 of 3 gives prev false and next true; page 2 of 3 gives the reverse.
            prevBtn.field_146124_l = page > 0; nextBtn.field_146124_l = page + 1 < totalPages;
            field_146292_n.add(prevBtn); field_146292_n.add(nextBtn);
        }
        field_146292_n.add(new GuiButton(10002, field_146294_l / 2 - 30, field_146295_m / 2 + 110, 60, 20, I18n.func_135052_a("shiba.button.cancel")));
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        // Paging rebuilds only the buttons. A material id is checked against the current filtered
        // size before use, and the buttons are rebuilt whenever that list changes.
        if (b.field_146127_k == 10000) { page--; updateButtons(); }
        else if (b.field_146127_k == 10001) { page++; updateButtons(); }
        else if (b.field_146127_k == 10002) { field_146297_k.func_147108_a(parent); }
        else if (b.field_146127_k == 10003 && onRegisterNew != null) { onRegisterNew.run(); }
        else if (b.field_146127_k >= 0 && b.field_146127_k < filteredMaterials.size()) { onSelect.accept(filteredMaterials.get(b.field_146127_k)); field_146297_k.func_147108_a(parent); }
    }

    @Override
    protected void func_73869_a(char c, int code) throws IOException {
        // While searchField.func_146206_l() holds, keys go to the search box and key code 1 does
        // not close the screen.
        if (searchField.func_146206_l()) { searchField.func_146201_a(c, code); String newText = searchField.func_146179_b();
            // A changed search goes back to page 0, since the old page may lie past the new page
            // count.
            if (!newText.equals(searchText)) { searchText = newText; page = 0; updateFilter(); updateButtons(); }
        } else if (code == 1) { field_146297_k.func_147108_a(parent); } else { super.func_73869_a(c, code); }
    }

    @Override
    protected void func_73864_a(int mx, int my, int mb) throws IOException {
        // The search box sees the click before the buttons do.
        searchField.func_146192_a(mx, my, mb); super.func_73864_a(mx, my, mb);
    }

    @Override
    public void func_73876_c() { searchField.func_146178_a(); }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        func_146276_q_();
        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.material.select"), field_146294_l / 2 - 100, field_146295_m / 2 - 130, 0xFFFFFF);
        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.material.search"), field_146294_l / 2 - 100, field_146295_m / 2 - 115, 0xAAAAAA);
        searchField.func_146194_f();
        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.material.count", filteredMaterials.size()), field_146294_l / 2 - 100, field_146295_m / 2 + 60, 0x666666);
        int totalPages = (int) Math.ceil(filteredMaterials.size() / (double) MATERIALS_PER_PAGE);
        if (totalPages > 1) { String pageInfo = I18n.func_135052_a("shiba.material.page", page + 1, totalPages);
            field_146289_q.func_78276_b(pageInfo, field_146294_l / 2 - 20, field_146295_m / 2 + 85, 0xAAAAAA);
        }
        // super draws the buttons over the text above.
        super.func_73863_a(mx, my, pt);
    }
}
