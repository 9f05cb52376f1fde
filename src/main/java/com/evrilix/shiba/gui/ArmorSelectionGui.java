/*
 * A paginated picker that shows materials as a grid of buttons filtered by a search box, and
 * returns the clicked material through onSelect. func_73866_w_ builds the search field and the
 * layout values. updateButtons then fills the button list with the current page of
 * filteredMaterials plus the register, paging and cancel controls. A change to the search text
 * resets page to 0, reruns updateFilter and rebuilds the buttons. Each material button carries its
 * index in filteredMaterials as its ID, and func_146284_a uses that index to look up the choice.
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

/**
 * 装备材料选择 GUI（带搜索的分页按钮列表）
 */
public class ArmorSelectionGui extends GuiScreen {

    private final GuiScreen parent;
    /**
     * Read on every updateFilter; this screen keeps the reference and never modifies it.
     */
    private final List<Material> materials;
    private final Consumer<Material> onSelect;
    /**
     * When null, no register button is added and ID 10003 is ignored.
     */
    private final Runnable onRegisterNew;  // nullable

    /**
     * A separate ArrayList, so the clear() in updateFilter never empties materials.
     */
    private List<Material> filteredMaterials;
    private GuiTextField searchField;
    private String searchText = "";

    /**
     * Zero-based. It is kept across a re-init and reset to 0 only when the search text changes.
     */
    private int page = 0;

    /**
     * 12 per page at 3 per row gives four rows.
     */
    private static final int MATERIALS_PER_PAGE = 12;
    private static final int BUTTONS_PER_ROW = 3;
    private int startX, startY, btnW, btnH;

    public ArmorSelectionGui(GuiScreen parent, List<Material> materials,
                             Consumer<Material> onSelect, Runnable onRegisterNew) {
        this.parent = parent;
        this.materials = materials;
        this.onSelect = onSelect;
        this.onRegisterNew = onRegisterNew;
        this.filteredMaterials = new ArrayList<>(materials);
    }

    private void updateFilter() {
        filteredMaterials.clear();
        // An empty search restores the full list in its original order.
        if (searchText.isEmpty()) {
            filteredMaterials.addAll(materials);
        } else {
            // Case-insensitive substring match on the localized name, so "iron" matches both
            // "Iron" and "Wrought iron".
            String lower = searchText.toLowerCase();
            for (Material m : materials) {
                if (m.getLocalizedName().toLowerCase().contains(lower)) {
                    filteredMaterials.add(m);
                }
            }
        }
    }

    @Override
    public void func_73866_w_() {
        searchField = new GuiTextField(0, this.field_146289_q,
                this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 100, 200, 16);
        // Init runs again on a resize, so the new field takes the search that the list is filtered
        // by.
        searchField.func_146180_a(searchText);
        searchField.func_146195_b(true);

        this.btnW = 75;
        this.btnH = 18;
        this.startX = this.field_146294_l / 2 - 120;
        this.startY = this.field_146295_m / 2 - 70;
        updateButtons();
    }

    private void updateButtons() {
        // Everything is cleared, so each call rebuilds the whole list, controls included.
        this.field_146292_n.clear();

        // For 25 materials on page 2, start is 24 and end is min(36, 25) = 25, so one button is
        // shown.
        int start = page * MATERIALS_PER_PAGE;
        int end = Math.min(start + MATERIALS_PER_PAGE, filteredMaterials.size());

        for (int i = start; i < end; i++) {
            Material m = filteredMaterials.get(i);
            // idx is the slot on the page, while the button ID stays i, the index into
            // filteredMaterials.
            int idx = i - start;
            int row = idx / BUTTONS_PER_ROW;
            int col = idx % BUTTONS_PER_ROW;
            // Columns are 80 px apart and rows 21 px apart; slot 7 is row 2, column 1, at
            // startX+80, startY+42.
            int x = startX + col * (btnW + 5);
            int y = startY + row * (btnH + 3);

            this.field_146292_n.add(new GuiButton(i, x, y, btnW, btnH, m.getLocalizedName()));
        }

        // 25 materials give ceil(25/12) = 3 pages, and an empty list gives 0.
        int totalPages = (int) Math.ceil((double) filteredMaterials.size() / MATERIALS_PER_PAGE);

        // 注册按钮
        if (onRegisterNew != null) {
            int registerX = this.field_146294_l / 2 - 30;
            // Four rows of 21 px plus a 10 px gap put this button just under the grid, at
            // startY+94.
            int registerY = startY + 4 * (btnH + 3) + 10;
            this.field_146292_n.add(new GuiButton(10003, registerX, registerY, 60, 20, I18n.func_135052_a("shiba.button.register")));
        }

        // With one page or none, no paging buttons exist, so IDs 10000 and 10001 cannot arrive.
        if (totalPages > 1) {
            GuiButton prevBtn = new GuiButton(10000, this.field_146294_l / 2 - 80,
                    this.field_146295_m / 2 + 80, 60, 20, I18n.func_135052_a("shiba.button.prev"));
            GuiButton nextBtn = new GuiButton(10001, this.field_146294_l / 2 + 20,
                    this.field_146295_m / 2 + 80, 60, 20, I18n.func_135052_a("shiba.button.next"));
            // Disabling these at the ends keeps page from going below 0 or past the last page.
            prevBtn.field_146124_l = (page > 0);
            nextBtn.field_146124_l = (page + 1 < totalPages);
            this.field_146292_n.add(prevBtn);
            this.field_146292_n.add(nextBtn);
        }

        this.field_146292_n.add(new GuiButton(10002, this.field_146294_l / 2 - 30,
                this.field_146295_m / 2 + 110, 60, 20, I18n.func_135052_a("shiba.button.cancel")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 10000) {
            page--;
            updateButtons();
        } else if (button.field_146127_k == 10001) {
            page++;
            updateButtons();
        } else if (button.field_146127_k == 10002) {
            this.field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 10003 && onRegisterNew != null) {
            onRegisterNew.run();
        } else if (button.field_146127_k >= 0 && button.field_146127_k < filteredMaterials.size()) {
            // Checked after the fixed control IDs; the ID is used directly as an index into the
            // current filtered list.
            onSelect.accept(filteredMaterials.get(button.field_146127_k));
            this.field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // While the search field is focused it takes every key, Esc included, so Esc closes the
        // screen only when the field is not focused.
        if (searchField.func_146206_l()) {
            searchField.func_146201_a(typedChar, keyCode);
            String newText = searchField.func_146179_b();
            // Rebuilding only on a real text change keeps the current page when a key leaves the
            // text as it was.
            if (!newText.equals(searchText)) {
                searchText = newText;
                page = 0;
                updateFilter();
                updateButtons();
            }
        } else if (keyCode == 1) { // Esc
            this.field_146297_k.func_147108_a(parent);
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The search field gets the click before super handles the buttons.
        searchField.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73876_c() {
        searchField.func_146178_a();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        this.field_146289_q.func_78276_b(I18n.func_135052_a("shiba.armor.material.select"),
                this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 130, 0xFFFFFF);
        this.field_146289_q.func_78276_b(I18n.func_135052_a("shiba.material.search"),
                this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 115, 0xAAAAAA);

        searchField.func_146194_f();

        // The count reflects the filtered list, not all materials.
        this.field_146289_q.func_78276_b(
                I18n.func_135052_a("shiba.material.count", filteredMaterials.size()),
                this.field_146294_l / 2 - 100, this.field_146295_m / 2 + 60, 0x666666);

        int totalPages = (int) Math.ceil((double) filteredMaterials.size() / MATERIALS_PER_PAGE);
        // Page text appears only when the paging buttons do, drawn between them at centerY+85.
        if (totalPages > 1) {
            String pageInfo = I18n.func_135052_a("shiba.material.page", page + 1, totalPages);
            this.field_146289_q.func_78276_b(pageInfo,
                    this.field_146294_l / 2 - 20, this.field_146295_m / 2 + 85, 0xAAAAAA);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
