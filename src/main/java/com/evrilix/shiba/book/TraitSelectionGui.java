/*
 * Shows a searchable, paged grid of trait ids for one material part and passes the chosen id to a
 * callback. At construction it gathers ids into a set from three sources plus "shiba_empty", sorts
 * them, and copies them into filteredTraits. The search text filters by display name, and the
 * display name also gets an "[A] " or "[T] " prefix for armor or tool traits. Each trait button's
 * id is its index in filteredTraits, so clicks and tooltips depend on the button list having been
 * built from the current filteredTraits and page. Cancel, ESC and a selection all go back to the
 * screen that was open when this one was built.
 */
package com.evrilix.shiba.book;

import com.evrilix.shiba.Shiba;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.traits.ITrait;

public class TraitSelectionGui extends GuiScreen {
    /**
     * Read in the constructor, so it is whatever screen was current before this one took its
     * place.
     */
    private final GuiScreen parent;
    private final Material material;
    private final String part;
    private final Consumer<String> onSelect;
    private List<String> allTraits;          // 所有特质（完整列表）
    private List<String> filteredTraits;     // 过滤后的列表
    private GuiTextField searchField;
    /**
     * Holds the last text read from the search field, and "" means no filtering; it only changes
     * when the text really differs.
     */
    private String searchText = "";
    /**
     * Zero-based, and set back to 0 whenever the search text changes.
     */
    private int page = 0;
    /**
     * Twelve per page at three per row gives four rows.
     */
    private static final int TRAITS_PER_PAGE = 12;
    private static final int BUTTONS_PER_ROW = 3;
    private int startX, startY;
    private int btnW, btnH;

    public TraitSelectionGui(Material material, String part, Consumer<String> onSelect) {
        this.parent = Minecraft.func_71410_x().field_71462_r;
        this.material = material;
        this.part = part;
        this.onSelect = onSelect;
        loadTraits();
    }

    private void loadTraits() {
        // A set, so an id found in more than one source is listed once.
        Set<String> traitSet = new HashSet<>();
        // Always added first, so it is still offered even if every lookup below fails.
        traitSet.add("shiba_empty");
        try {
            // Reads the registry's static "traits" map by reflection; if that fails the warning is
            // logged and the modifier and material sources below still fill the set.
            Field traitsField = TinkerRegistry.class.getDeclaredField("traits");
            traitsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, ITrait> traitsMap = (Map<String, ITrait>) traitsField.get(null);
            traitSet.addAll(traitsMap.keySet());
        } catch (Exception e) {
            Shiba.logger.warn("Failed to load traits via reflection", e);
        }
        // Only modifiers that also implement ITrait are counted as traits.
        for (IModifier modifier : TinkerRegistry.getAllModifiers()) {
            if (modifier instanceof ITrait) {
                traitSet.add(modifier.getIdentifier());
            }
        }
        for (Material mat : TinkerRegistry.getAllMaterials()) {
            for (ITrait trait : mat.getAllTraits()) {
                traitSet.add(trait.getIdentifier());
            }
        }
        allTraits = new ArrayList<>(traitSet);
        // Case-insensitive, so "Alpha" sorts before "beta" even though 'A' and 'b' differ in case.
        allTraits.sort(String::compareToIgnoreCase);
        Shiba.logger.info("Loaded {} traits (all)", allTraits.size());
        // searchText is "" at construction, so this makes filteredTraits a full copy of allTraits.
        updateFilter();
    }

    private void updateFilter() {
        filteredTraits = new ArrayList<>();
        if (searchText.isEmpty()) {
            filteredTraits.addAll(allTraits);
        } else {
            String lower = searchText.toLowerCase();
            for (String tid : allTraits) {
                // Matches against the display name including its prefix, so searching "[a]" keeps
                // only armor traits, and an untranslated trait is matched by its id.
                String name = getTraitDisplayName(tid);
                if (name.toLowerCase().contains(lower)) {
                    filteredTraits.add(tid);
                }
            }
        }
    }

    private String getTraitDisplayName(String tid) {
        if (tid.equals("shiba_empty")) {
            return I18n.func_135052_a("shiba.trait.empty");
        }
        String baseName = tid;
        // A trait's localized name is preferred, and a plain modifier is tried only when no trait
        // has this id; a name equal to the id counts as untranslated and the id is kept.
        ITrait trait = TinkerRegistry.getTrait(tid);
        if (trait != null) {
            String name = trait.getLocalizedName();
            if (name != null && !name.isEmpty() && !name.equals(tid)) {
                baseName = name;
            }
        } else {
            IModifier modifier = TinkerRegistry.getModifier(tid);
            if (modifier != null) {
                String name = modifier.getLocalizedName();
                if (name != null && !name.isEmpty() && !name.equals(tid)) {
                    baseName = name;
                }
            }
        }

        // A trait counts as armor if its id ends in "_armor" or, with conarm loaded, if its class
        // implements conarm's IArmorTrait; an id with no trait is judged by the suffix alone.
        boolean isArmor = false;
        if (trait != null) {
            if (tid.endsWith("_armor")) {
                isArmor = true;
            } else if (Loader.isModLoaded("conarm")) {
                try {
                    Class<?> iArmorTraitClass = Class.forName("c4.conarm.lib.traits.IArmorTrait");
                    if (iArmorTraitClass.isAssignableFrom(trait.getClass())) {
                        isArmor = true;
                    }
                } catch (ClassNotFoundException e) {
                    // ignore
                }
            }
        } else {
            isArmor = tid.endsWith("_armor");
        }

        if (isArmor) {
            return "[A] " + baseName;
        } else {
            return "[T] " + baseName;
        }
    }

    private String getTraitDescription(String tid) {
        if (tid.equals("shiba_empty")) {
            return "";
        }

        // The trait's own description wins; otherwise the key "trait.<id>.desc" is tried, for
        // example "trait.sharp.desc" for id "sharp", and a result equal to the key is treated as
        // no translation.
        ITrait trait = TinkerRegistry.getTrait(tid);
        if (trait != null) {
            String desc = trait.getLocalizedDesc();
            if (desc != null && !desc.isEmpty()) {
                return desc;
            }
        }

        String langKey = "trait." + tid + ".desc";
        String translated = I18n.func_135052_a(langKey);
        if (!translated.equals(langKey)) {
            return translated;
        }

        return "";
    }

    @Override
    public void func_73866_w_() {
        searchField = new GuiTextField(0, field_146289_q, field_146294_l/2 - 100, field_146295_m/2 - 100, 200, 16);
        searchField.func_146195_b(true);
        // Three 75-wide buttons with 5-pixel gaps make a grid 235 wide, which starts 120 left of
        // centre.
        btnW = 75;
        btnH = 18;
        startX = field_146294_l/2 - 120;
        startY = field_146295_m/2 - 70;
        updateButtons();
    }

    private void updateButtons() {
        // Every button, navigation included, is rebuilt on each call, so ids always match the
        // current filteredTraits and page.
        this.field_146292_n.clear();
        // For example, page 1 covers indices 12 to 23, cut short at the list size.
        int start = page * TRAITS_PER_PAGE;
        int end = Math.min(start + TRAITS_PER_PAGE, filteredTraits.size());
        for (int i = start; i < end; i++) {
            String tid = filteredTraits.get(i);
            String name = getTraitDisplayName(tid);
            int idx = i - start;
            // For example, index 19 on page 1 is slot 7, so row 2, column 1, placed at startX + 80
            // and startY + 42.
            int row = idx / BUTTONS_PER_ROW;
            int col = idx % BUTTONS_PER_ROW;
            int x = startX + col * (btnW + 5);
            int y = startY + row * (btnH + 3);
            // The id is the absolute index into filteredTraits, which the click handler and the
            // tooltip loop use to look up the trait; 10000 to 10002 are used for the navigation
            // buttons.
            this.field_146292_n.add(new GuiButton(i, x, y, btnW, btnH, name));
        }
        // For example, 25 traits give ceil(25 / 12) = 3 pages, and the previous and next buttons
        // only appear when there are at least two pages.
        int totalPages = (int)Math.ceil(filteredTraits.size() / (double)TRAITS_PER_PAGE);
        if (totalPages > 1) {
            GuiButton prevBtn = new GuiButton(10000, field_146294_l/2 - 80, field_146295_m/2 + 80, 60, 20, I18n.func_135052_a("shiba.button.prev"));
            GuiButton nextBtn = new GuiButton(10001, field_146294_l/2 + 20, field_146295_m/2 + 80, 60, 20, I18n.func_135052_a("shiba.button.next"));
            prevBtn.field_146124_l = page > 0;
            nextBtn.field_146124_l = page + 1 < totalPages;
            this.field_146292_n.add(prevBtn);
            this.field_146292_n.add(nextBtn);
        }
        // Cancel is added on every rebuild, even when the list is empty.
        this.field_146292_n.add(new GuiButton(10002, field_146294_l/2 - 30, field_146295_m/2 + 110, 60, 20, I18n.func_135052_a("shiba.button.cancel")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Moves by one page and rebuilds the grid right away, since the button ids depend on the
        // page.
        if (button.field_146127_k == 10000) {
            page--;
            updateButtons();
        } else if (button.field_146127_k == 10001) {
            page++;
            updateButtons();
        } else if (button.field_146127_k == 10002) {
            field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k >= 0 && button.field_146127_k < filteredTraits.size()) {
            onSelect.accept(filteredTraits.get(button.field_146127_k));
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    protected void func_73869_a(char c, int code) throws IOException {
        // While this check holds, keys go to the search field; when the text changes the page goes
        // back to 0, because the old page could lie past the end of the shorter filtered list.
        if (searchField.func_146206_l()) {
            searchField.func_146201_a(c, code);
            String newText = searchField.func_146179_b();
            if (!newText.equals(searchText)) {
                searchText = newText;
                page = 0;
                updateFilter();
                updateButtons();
            }
        } else if (code == 1) { // ESC
            field_146297_k.func_147108_a(parent);
        } else {
            super.func_73869_a(c, code);
        }
    }

    @Override
    protected void func_73864_a(int mx, int my, int mb) throws IOException {
        // The click goes to the search field first, then to the superclass for the buttons.
        searchField.func_146192_a(mx, my, mb);
        super.func_73864_a(mx, my, mb);
    }

    @Override
    public void func_73876_c() {
        searchField.func_146178_a();
    }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        // Labels, search field, count and page info are drawn before the superclass draws the
        // buttons, and the tooltip is drawn last so it sits on top.
        func_146276_q_();
        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.trait.select", material.getLocalizedName(), part),
                field_146294_l/2 - 150, field_146295_m/2 - 120, 0xFFFFFF);
        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.trait.search"), field_146294_l/2 - 100, field_146295_m/2 - 115, 0xAAAAAA);
        searchField.func_146194_f();

        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.trait.count", filteredTraits.size()),
                field_146294_l/2 - 100, field_146295_m/2 + 60, 0x666666);

        int totalPages = (int)Math.ceil(filteredTraits.size() / (double)TRAITS_PER_PAGE);
        if (totalPages > 1) {
            String pageInfo = I18n.func_135052_a("shiba.trait.page", page + 1, totalPages);
            field_146289_q.func_78276_b(pageInfo, field_146294_l/2 - 20, field_146295_m/2 + 85, 0xAAAAAA);
        }

        super.func_73863_a(mx, my, pt);

        for (GuiButton button : this.field_146292_n) {
            // Skips the navigation and cancel buttons by id range.
            if (button.field_146127_k < 0 || button.field_146127_k >= filteredTraits.size()) continue;
            // Inclusive hit test on the button's box; the loop stops at the first button hit,
            // whether or not it has a description.
            if (mx >= button.field_146128_h && mx <= button.field_146128_h + button.field_146120_f &&
                    my >= button.field_146129_i && my <= button.field_146129_i + button.field_146121_g) {
                String tid = filteredTraits.get(button.field_146127_k);
                // The empty trait never gets a tooltip, and a trait with no description shows none
                // either.
                if (!tid.equals("shiba_empty")) {
                    String desc = getTraitDescription(tid);
                    if (desc != null && !desc.isEmpty()) {
                        List<String> tooltip = new ArrayList<>();
                        tooltip.add(desc);
                        func_146283_a(tooltip, mx, my);
                    }
                }
                break;
            }
        }
    }
}
