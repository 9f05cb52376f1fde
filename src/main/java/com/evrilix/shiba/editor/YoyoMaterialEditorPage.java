/*
 * Edits the yoyo part stats (body, axle, cord) and per-part trait lists of Tinkers materials on a
 * book page, and stores every edit in ConfigManager right away. build picks a material and calls
 * loadMaterial, which sets the three part flags and string values from config overrides, falling
 * back to the material's live stats read by reflection. getSupportedParts turns those flags into
 * tabs, and each editor row or button writes a field and then saves. The string "d" marks a value
 * with no override. loadMaterial must run before the tabs are built, because the flags decide both
 * the tabs and the trait buckets.
 */
package com.evrilix.shiba.editor;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.book.TraitSelectionGui;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.YoyoMaterialStats;
import com.evrilix.shiba.gui.MaterialSelectionGui;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.common.Loader;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.gui.book.GuiBook;
import slimeknights.mantle.client.gui.book.element.BookElement;
import slimeknights.mantle.client.gui.book.element.ElementText;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.IMaterialStats;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.traits.ITrait;

/**
 * Page state is the three part flags plus one string per stat field, and these are edited as raw
 * text. A field holds "d" whenever its part's flag is false. traitsByPart, materialIndex and
 * selectedTab come from the base page and are rebuilt or adjusted here.
 */
public class YoyoMaterialEditorPage extends BaseEditorPage {
    private boolean hasBody;
    private boolean hasAxle;
    private boolean hasCord;

    private String bodyWeight;
    private String bodyAttack;
    private String bodyDurability;
    private String axleFriction;
    private String axleModifier;
    private String cordFriction;
    private String cordLength;

    /**
     * Does nothing if the yoyos mod is absent. If the id resolves to Material.UNKNOWN it returns
     * after setting the id and material, so the flags and values from the previous material stay
     * in place. A part counts as present when the material has its stats or when the config holds
     * a non-"d" value in that part's first field (bodyWeight, axleFriction or cordFriction). For
     * example, with no live axle stats and a config axleFriction of "0.7", hasAxle becomes true,
     * axleFriction is "0.7", and axleModifier is read from the live stats or falls back to "1".
     */
    @Override
    protected void loadMaterial(String materialId) {
        if (!Loader.isModLoaded("yoyos")) return;
        currentMaterialId = materialId;
        currentMaterial = TinkerRegistry.getMaterial(materialId);
        if (currentMaterial == Material.UNKNOWN) return;

        hasBody = currentMaterial.hasStats("body");
        hasAxle = currentMaterial.hasStats("axle");
        hasCord = currentMaterial.hasStats("cord");

        YoyoMaterialStats stats = getStatsFromConfig(materialId);
        // Only the first field of each group is checked here, so an override that sets only
        // bodyAttack does not switch the body part on.
        if (!hasBody && !stats.bodyWeight.equals("d")) hasBody = true;
        if (!hasAxle && !stats.axleFriction.equals("d")) hasAxle = true;
        if (!hasCord && !stats.cordFriction.equals("d")) hasCord = true;

        if (hasBody) {
            bodyWeight = stats.bodyWeight.equals("d") ? readStat("body", "weight", "1") : stats.bodyWeight;
            bodyAttack = stats.bodyAttack.equals("d") ? readStat("body", "attack", "0") : stats.bodyAttack;
            bodyDurability = stats.bodyDurability.equals("d") ? readStat("body", "durability", "100") : stats.bodyDurability;
        } else {
            bodyWeight = bodyAttack = bodyDurability = "d";
        }

        if (hasAxle) {
            axleFriction = stats.axleFriction.equals("d") ? readStat("axle", "friction", "0.5") : stats.axleFriction;
            axleModifier = stats.axleModifier.equals("d") ? readStat("axle", "modifier", "1") : stats.axleModifier;
        } else {
            axleFriction = axleModifier = "d";
        }

        if (hasCord) {
            cordFriction = stats.cordFriction.equals("d") ? readStat("cord", "friction", "0.5") : stats.cordFriction;
            cordLength = stats.cordLength.equals("d") ? readStat("cord", "length", "8") : stats.cordLength;
        } else {
            cordFriction = cordLength = "d";
        }

        // Trait buckets come from getSupportedParts, so this must run after the flags above are
        // final.
        loadTraitsForMaterial();
    }

    /**
     * Reads a field declared directly on the runtime class of the part's stats object, then
     * returns it as text. If the stats are missing, the field name is absent on that exact class,
     * or access fails, the caller's default is returned instead.
     */
    private String readStat(String statType, String field, String def) {
        try {
            IMaterialStats stats = currentMaterial.getStats(statType);
            if (stats == null) return def;
            Field f = stats.getClass().getDeclaredField(field);
            f.setAccessible(true);
            Object val = f.get(stats);
            return String.valueOf(val);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Returns the stored override for the material. If the map is null or has no entry, it returns
     * a new, unstored YoyoMaterialStats, so changes to that object are not saved.
     */
    private YoyoMaterialStats getStatsFromConfig(String materialId) {
        Map<String, YoyoMaterialStats> map = ConfigManager.get().yoyoMaterialOverrides;
        return map != null && map.containsKey(materialId) ? map.get(materialId) : new YoyoMaterialStats();
    }

    /**
     * Builds a fresh override from the present parts only, so fields of absent parts keep
     * YoyoMaterialStats' own defaults, then replaces the stored entry and saves.
     */
    private void saveStatsToConfig() {
        YoyoMaterialStats stats = new YoyoMaterialStats();
        if (hasBody) {
            stats.bodyWeight = bodyWeight;
            stats.bodyAttack = bodyAttack;
            stats.bodyDurability = bodyDurability;
        }
        if (hasAxle) {
            stats.axleFriction = axleFriction;
            stats.axleModifier = axleModifier;
        }
        if (hasCord) {
            stats.cordFriction = cordFriction;
            stats.cordLength = cordLength;
        }
        ConfigManager.get().yoyoMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();
    }

    /**
     * Updates the existing entry, or a new one, group by group. Only groups whose part flag is
     * true are written, and a group with at least one non-"d" value is copied whole, "d" fields
     * included. For example, with bodyWeight "2" and the other body fields "d", all three body
     * fields are stored and the entry is kept. If no present group has a value, the whole entry is
     * removed, including fields for parts whose flag is false.
     */
    @Override
    protected void saveCurrentStats() {
        YoyoMaterialStats stats = ConfigManager.get().yoyoMaterialOverrides.getOrDefault(currentMaterialId, new YoyoMaterialStats());
        boolean hasAnyNonD = false;
        if (hasBody) {
            boolean hasBodyValues = !bodyWeight.equals("d") || !bodyAttack.equals("d") || !bodyDurability.equals("d");
            if (hasBodyValues) { stats.bodyWeight = bodyWeight; stats.bodyAttack = bodyAttack; stats.bodyDurability = bodyDurability; hasAnyNonD = true; }
            else { stats.bodyWeight = "d"; stats.bodyAttack = "d"; stats.bodyDurability = "d"; }
        }
        if (hasAxle) {
            boolean hasAxleValues = !axleFriction.equals("d") || !axleModifier.equals("d");
            if (hasAxleValues) { stats.axleFriction = axleFriction; stats.axleModifier = axleModifier; hasAnyNonD = true; }
            else { stats.axleFriction = "d"; stats.axleModifier = "d"; }
        }
        if (hasCord) {
            boolean hasCordValues = !cordFriction.equals("d") || !cordLength.equals("d");
            if (hasCordValues) { stats.cordFriction = cordFriction; stats.cordLength = cordLength; hasAnyNonD = true; }
            else { stats.cordFriction = "d"; stats.cordLength = "d"; }
        }
        // The put is needed when getOrDefault returned a new object that is not yet in the map.
        if (hasAnyNonD) ConfigManager.get().yoyoMaterialOverrides.put(currentMaterialId, stats);
        else ConfigManager.get().yoyoMaterialOverrides.remove(currentMaterialId);
        ConfigManager.save();
    }

    /**
     * True only when all seven fields equal "d", meaning the entry overrides nothing.
     */
    private boolean isAllD(YoyoMaterialStats stats) {
        return stats.bodyWeight.equals("d") && stats.bodyAttack.equals("d") && stats.bodyDurability.equals("d") &&
               stats.axleFriction.equals("d") && stats.axleModifier.equals("d") &&
               stats.cordFriction.equals("d") && stats.cordLength.equals("d");
    }

    @Override
    protected void loadTraitsForMaterial() {
        // Buckets exist only for the currently supported parts. Saved traits for a part the
        // material no longer has are not shown and are skipped below.
        traitsByPart = new HashMap<>();
        // Buckets are also made for the four non-part tabs, so saved lists under those keys are
        // kept.
        for (String part : getSupportedParts()) traitsByPart.put(part, new ArrayList<>());
        // The fallback map here is not stored, so a material with no saved traits leaves the
        // config unchanged.
        Map<String, List<String>> savedTraits = ConfigManager.get().materialTraits.getOrDefault(currentMaterialId, new HashMap<>());
        for (Map.Entry<String, List<String>> entry : savedTraits.entrySet()) {
            String part = entry.getKey();
            if (traitsByPart.containsKey(part)) traitsByPart.get(part).addAll(entry.getValue());
        }
        if (currentMaterial != Material.UNKNOWN) {
            for (String part : traitsByPart.keySet()) {
                // A non-empty saved list for a part fully replaces the material's built-in traits
                // for that part. The built-ins are used only when no list is saved or the saved
                // list is empty.
                if (savedTraits.containsKey(part) && !savedTraits.get(part).isEmpty()) continue;
                if (currentMaterial.hasStats(part)) {
                    for (ITrait trait : currentMaterial.getAllTraitsForStats(part)) {
                        String tid = trait.getIdentifier();
                        if (!traitsByPart.get(part).contains(tid)) traitsByPart.get(part).add(tid);
                    }
                }
            }
        }
        // Removes duplicates in each bucket in place and keeps first-seen order, so the lists held
        // elsewhere stay the same objects.
        for (List<String> list : traitsByPart.values()) {
            Set<String> set = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(set);
        }
    }

    /**
     * computeIfAbsent stores an empty map for the material even when the part has no bucket.
     * removeIf also cleans the live bucket, not only the saved copy. An empty result deletes the
     * part key. Otherwise a copy is stored, so later edits to the bucket do not reach the config
     * until the next save. The config is saved in every case.
     */
    @Override
    protected void saveTraitsForPart(String part) {
        Map<String, List<String>> allTraits = ConfigManager.get().materialTraits.computeIfAbsent(currentMaterialId, k -> new HashMap<>());
        if (traitsByPart.containsKey(part)) {
            List<String> partTraits = traitsByPart.get(part);
            partTraits.removeIf(tid -> tid == null || tid.equals("shiba_empty"));
            if (partTraits.isEmpty()) allTraits.remove(part);
            else allTraits.put(part, new ArrayList<>(partTraits));
        }
        ConfigManager.save();
    }

    /**
     * Order is body, axle, cord, then four fixed tabs. selectedTab indexes this list, so adding or
     * removing a part shifts the tab that a stored index points to. The list always has at least
     * the four fixed entries.
     */
    @Override
    protected List<String> getSupportedParts() {
        List<String> parts = new ArrayList<>();
        if (hasBody) parts.add("body");
        if (hasAxle) parts.add("axle");
        if (hasCord) parts.add("cord");
        parts.add("admin");
        parts.add("modifier_edit");
        parts.add("trait_to_modifier");
        parts.add("modifier_to_trait");
        return parts;
    }

    /**
     * Part ids map to localized tab labels. Any other id is returned as its raw text.
     */
    @Override
    protected String getTabName(String part) {
        switch (part) {
            case "body": return I18n.func_135052_a("shiba.yoyo.tab.body");
            case "axle": return I18n.func_135052_a("shiba.yoyo.tab.axle");
            case "cord": return I18n.func_135052_a("shiba.yoyo.tab.cord");
            case "admin": return I18n.func_135052_a("shiba.tab.admin");
            case "modifier_edit": return I18n.func_135052_a("shiba.tab.modifier_edit");
            case "trait_to_modifier": return I18n.func_135052_a("shiba.tab.trait_to_modifier");
            case "modifier_to_trait": return I18n.func_135052_a("shiba.tab.modifier_to_trait");
            default: return part;
        }
    }

    /**
     * The admin tab is handed off to buildAdminEditor. Each stat row's callback stores the edited
     * text and saves at once through saveCurrentStats. Part ids other than the three handled here,
     * or a part whose flag is false, leave y unchanged.
     */
    @Override
    protected int buildPartEditor(ArrayList<BookElement> list, int y, String part) {
        if (part.equals("admin")) return buildAdminEditor(list, y);
        switch (part) {
            case "body":
                if (hasBody) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.yoyo.body.weight"), bodyWeight, val -> { bodyWeight = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.yoyo.body.attack"), bodyAttack, val -> { bodyAttack = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.durability"), bodyDurability, val -> { bodyDurability = val; saveCurrentStats(); });
                }
                break;
            case "axle":
                if (hasAxle) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.yoyo.axle.friction"), axleFriction, val -> { axleFriction = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.yoyo.axle.modifier"), axleModifier, val -> { axleModifier = val; saveCurrentStats(); });
                }
                break;
            case "cord":
                if (hasCord) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.yoyo.cord.friction"), cordFriction, val -> { cordFriction = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.yoyo.cord.length"), cordLength, val -> { cordLength = val; saveCurrentStats(); });
                }
                break;
        }
        return y;
    }

    /**
     * Lays out, left to right, one control per part. A missing part gets a 45-wide add button. A
     * present part gets a 30-wide label button and a 14-wide "X" button, and both remove it. Each
     * part moves px by 50 (15, 65, 115, 165) and wraps to a new row 18 lower once px passes
     * PAGE_WIDTH - 30.
     */
    @Override
    protected int buildAdminEditor(ArrayList<BookElement> list, int y) {
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.admin.add_part_to", getMaterialDisplayName(currentMaterial))));
        y += 16;
        list.add(new SimpleButton(15, y, 80, 14, I18n.func_135052_a("shiba.admin.remove_all_parts"), () -> {
            removeAllYoyoParts();
            refreshPage();
        }));
        y += 20;

        String[] parts = {"body", "axle", "cord"};
        int px = 15;
        for (String partName : parts) {
            boolean alreadyHas = false;
            switch (partName) {
                case "body": alreadyHas = hasBody; break;
                case "axle": alreadyHas = hasAxle; break;
                case "cord": alreadyHas = hasCord; break;
            }
            if (!alreadyHas) {
                // The add handler first adds live stats to the Material in memory, then sets the
                // same starting values readStat falls back to. Then it saves, rebuilds the trait
                // buckets and redraws. A failure to add the live stats is logged and the config
                // values are still written.
                list.add(new PartButton(px, y, 45, 14, getTabName(partName), () -> {
                    try {
                        if (!currentMaterial.hasStats(partName)) {
                            addYoyoPartStats(currentMaterial, partName);
                        }
                    } catch (Exception e) {
                        Shiba.logger.error("Failed to add yoyo part stats", e);
                    }
                    switch (partName) {
                        case "body":
                            hasBody = true;
                            bodyWeight = "1"; bodyAttack = "0"; bodyDurability = "100";
                            break;
                        case "axle":
                            hasAxle = true; axleFriction = "0.5"; axleModifier = "1";
                            break;
                        case "cord":
                            hasCord = true; cordFriction = "0.5"; cordLength = "8";
                            break;
                    }
                    saveCurrentStats();
                    loadTraitsForMaterial();  // gives the new part its traits list
                    refreshPage();
                    showMessage("Added " + getTabName(partName) + " part");
                }));
                px += 50;
            } else {
                list.add(new PartButton(px, y, 30, 14, getTabName(partName), () -> {
                    removeYoyoPart(partName);
                    refreshPage();
                }));
                list.add(new SimpleButton(px + 32, y, 14, 14, "X", () -> {
                    removeYoyoPart(partName);
                    refreshPage();
                }));
                px += 50;
            }
            if (px > GuiBook.PAGE_WIDTH - 30) {
                px = 15;
                y += 18;
            }
        }

        // The extra line of text appears only when all three parts are present.
        boolean allHave = hasBody && hasAxle && hasCord;
        if (allHave) {
            y += 20;
            list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.admin.all_parts_added")));
            y += 20;
        }
        // The returned y includes 10 of padding below the last row.
        return y + 10;
    }

    /**
     * Marks one part as removed in the config. If no entry exists yet, one is seeded from the live
     * stats of every part, so the other parts keep their current values rather than becoming
     * overrides of "d". An unknown part name returns without changing anything. The live Material
     * keeps its stats, so a later loadMaterial in the same session sets the flag again from
     * hasStats.
     */
    private void removeYoyoPart(String partName) {
        YoyoMaterialStats stats = ConfigManager.get().yoyoMaterialOverrides.get(currentMaterialId);
        if (stats == null) {
            stats = new YoyoMaterialStats();
            // 加载原始值，以便正确标记为移除
            if (currentMaterial.hasStats("body")) {
                stats.bodyWeight = readStat("body", "weight", "1");
                stats.bodyAttack = readStat("body", "attack", "0");
                stats.bodyDurability = readStat("body", "durability", "100");
            }
            if (currentMaterial.hasStats("axle")) {
                stats.axleFriction = readStat("axle", "friction", "0.5");
                stats.axleModifier = readStat("axle", "modifier", "1");
            }
            if (currentMaterial.hasStats("cord")) {
                stats.cordFriction = readStat("cord", "friction", "0.5");
                stats.cordLength = readStat("cord", "length", "8");
            }
        }
        switch (partName) {
            case "body":
                stats.bodyWeight = "d"; stats.bodyAttack = "d"; stats.bodyDurability = "d";
                hasBody = false; bodyWeight = bodyAttack = bodyDurability = "d";
                break;
            case "axle":
                stats.axleFriction = "d"; stats.axleModifier = "d";
                hasAxle = false; axleFriction = axleModifier = "d";
                break;
            case "cord":
                stats.cordFriction = "d"; stats.cordLength = "d";
                hasCord = false; cordFriction = cordLength = "d";
                break;
            default: return;
        }
        // The entry is stored even when every field is now "d", which is how the removal is
        // recorded.
        ConfigManager.get().yoyoMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();
        // The part's saved trait list is dropped with the part. The in-memory bucket stays until
        // loadTraitsForMaterial runs again.
        Map<String, List<String>> traitsMap = ConfigManager.get().materialTraits.get(currentMaterialId);
        if (traitsMap != null) {
            traitsMap.remove(partName);
            ConfigManager.save();
        }
        showMessage("Removed " + getTabName(partName) + " part, restart to apply changes");
        refreshPage();
    }

    /**
     * The chosen material's position comes from indexOf, which is -1 if it is not in the list.
     * build then wraps the previous index to the last material and the next index to 0.
     */
    @Override
    protected void openMaterialSelector() {
        Minecraft.func_71410_x().func_147108_a(new MaterialSelectionGui(guiBook, materials, material -> {
            materialIndex = materials.indexOf(material);
            loadMaterial(material.getIdentifier());
            refreshPage();
        }, null));
    }

    @Override
    protected void openMaterialCreator() { }

    /**
     * Each pick toggles the trait id in the part's bucket and then saves and redraws. If the part
     * has no bucket, the pick is ignored and nothing is saved.
     */
    @Override
    protected void openTraitSelector(String part) {
        Minecraft.func_71410_x().func_147108_a(new TraitSelectionGui(currentMaterial, part, traitId -> {
            List<String> partTraits = traitsByPart.get(part);
            if (partTraits != null) {
                if (partTraits.contains(traitId)) partTraits.remove(traitId);
                else partTraits.add(traitId);
                saveTraitsForPart(part);
                refreshPage();
            }
        }));
    }

    /**
     * Rebuilds the list in registry order, skipping UNKNOWN and any id that starts with
     * "_internal".
     */
    @Override
    protected void refreshMaterialsList() {
        materials = new ArrayList<>();
        for (Material m : TinkerRegistry.getAllMaterials()) {
            if (m != Material.UNKNOWN && !m.getIdentifier().startsWith("_internal")) materials.add(m);
        }
    }

    /**
     * Draws the whole page: the material switcher, one tab per supported part, then the stats and
     * traits sections for the selected tab. The material list is built only once it is empty or
     * null. The first material is loaded only when none is current.
     */
    public void build(BookData book, ArrayList<BookElement> list, boolean rightSide) {
        if (!Loader.isModLoaded("yoyos")) {
            list.add(new ElementText(15, 50, 180, 10, "Yoyos mod not loaded"));
            return;
        }
        if (materials == null || materials.isEmpty()) refreshMaterialsList();
        if (materials.isEmpty()) {
            list.add(new ElementText(15, 50, 180, 10, "No materials"));
            return;
        }
        if (currentMaterial == null || currentMaterial == Material.UNKNOWN) loadMaterial(materials.get(0).getIdentifier());

        String displayName = getMaterialDisplayName(currentMaterial);
        addTitle(list, I18n.func_135052_a("shiba.yoyo.editor_title") + " - " + displayName);

        int y = 25;
        // Previous and next wrap around and are computed at draw time, then captured by the
        // buttons. With 5 materials, index 0 gives previous 4 and index 4 gives next 0.
        int prevIdx = materialIndex - 1;
        if (prevIdx < 0) prevIdx = materials.size() - 1;
        final int prevIndex = prevIdx;
        list.add(new SimpleButton(10, y, 20, 14, "<", () -> {
            materialIndex = prevIndex;
            loadMaterial(materials.get(materialIndex).getIdentifier());
            refreshPage();
        }));
        list.add(new ElementText(35, y + 2, 120, 10, displayName));
        list.add(new SimpleButton(160, y, 20, 14, "▽", this::openMaterialSelector));
        int nextIdx = materialIndex + 1;
        if (nextIdx >= materials.size()) nextIdx = 0;
        final int nextIndex = nextIdx;
        list.add(new SimpleButton(185, y, 20, 14, ">", () -> {
            materialIndex = nextIndex;
            loadMaterial(materials.get(materialIndex).getIdentifier());
            refreshPage();
        }));
        y += 20;

        List<String> supportedParts = getSupportedParts();
        if (supportedParts.isEmpty()) {
            list.add(new ElementText(15, y + 20, 150, 10, I18n.func_135052_a("shiba.error.no_parts")));
            return;
        }
        // Resets the tab when the list got shorter, for example after a part was removed.
        if (selectedTab >= supportedParts.size()) selectedTab = 0;

        // Tabs are 35 wide at a 37 step, so seven tabs reach x = 232.
        int tx = 10;
        for (int i = 0; i < supportedParts.size(); i++) {
            String part = supportedParts.get(i);
            int tabIndex = i;
            String tabName = getTabName(part);
            list.add(new TabButton(tx, y, 35, 16, tabName, selectedTab == tabIndex, () -> {
                selectedTab = tabIndex;
                refreshPage();
            }));
            tx += 37;
        }
        y += 25;

        String currentPart = supportedParts.get(selectedTab);
        // The three modifier tabs draw their own editors and skip the stats and traits sections.
        if (currentPart.equals("modifier_edit")) { buildModifierEditor(list, y); return; }
        if (currentPart.equals("trait_to_modifier")) { buildTraitToModifierEditor(list, y); return; }
        if (currentPart.equals("modifier_to_trait")) { buildModifierToTraitEditor(list, y); return; }

        list.add(new FoldableSection(15, y, "shiba.section.stats", sectionExpanded.get("stats"), () -> {
            sectionExpanded.put("stats", !sectionExpanded.get("stats"));
            refreshPage();
        }));
        y += 14;
        if (sectionExpanded.get("stats")) y = buildPartEditor(list, y, currentPart);
        else y += 5;
        y += 10;

        // The admin tab has no trait list, so only the stats section is drawn for it.
        if (!currentPart.equals("admin")) {
            list.add(new FoldableSection(15, y, "shiba.section.traits", sectionExpanded.get("traits"), () -> {
                sectionExpanded.put("traits", !sectionExpanded.get("traits"));
                refreshPage();
            }));
            y += 14;
            if (sectionExpanded.get("traits")) {
                list.add(new ElementText(15, y, 100, 10, I18n.func_135052_a("shiba.traits.title") + " (" + getTabName(currentPart) + ")"));
                y += 12;
                // Traits fill columns of 8 buttons, each 16 high, with columns 85 apart (80 wide
                // plus a 5 gap).
                final int startX = 15, startY = y;
                final int buttonWidth = 80, buttonHeight = 16, verticalStep = buttonHeight, maxPerColumn = 8;
                List<String> partTraits = traitsByPart.get(currentPart);
                if (partTraits != null && !partTraits.isEmpty()) {
                    int total = partTraits.size();
                    for (int i = 0; i < total; i++) {
                        String tid = partTraits.get(i);
                        // For example, with 10 traits, indices 0 to 7 fill column 0 and indices 8
                        // and 9 go to column 1, rows 0 and 1.
                        int col = i / maxPerColumn;
                        int row = i % maxPerColumn;
                        int x = startX + col * (buttonWidth + 5);
                        int yPos = startY + row * verticalStep;
                        // Each trait button removes its id from the bucket, which it reads again
                        // when clicked, then saves and redraws.
                        list.add(new TraitButton(x, yPos, tid, () -> {
                            List<String> traits = traitsByPart.get(currentPart);
                            if (traits != null) {
                                traits.remove(tid);
                                saveTraitsForPart(currentPart);
                                refreshPage();
                            }
                        }));
                    }
                    // The add button takes the slot after the last trait. With 10 traits the last
                    // index is 9 (column 1, row 1), so the button sits at column 1, row 2, at x =
                    // 100 and y = startY + 32. With exactly 8 traits, row 8 wraps to row 0 of
                    // column 1.
                    int lastIndex = total - 1;
                    int lastCol = lastIndex / maxPerColumn;
                    int lastRow = lastIndex % maxPerColumn;
                    int nextRow = lastRow + 1, nextCol = lastCol;
                    if (nextRow >= maxPerColumn) { nextRow = 0; nextCol++; }
                    int addX = startX + nextCol * (buttonWidth + 5);
                    int addY = startY + nextRow * verticalStep;
                    list.add(new AddButton(addX, addY, () -> openTraitSelector(currentPart)));
                    // Here the height is the column count times 16. With 10 traits that is 2 × 16
                    // = 32, so y becomes startY + 42.
                    int totalHeight = ((total - 1) / maxPerColumn + 1) * verticalStep;
                    y = startY + totalHeight + 10;
                } else {
                    list.add(new AddButton(startX, startY, () -> openTraitSelector(currentPart)));
                    y = startY + buttonHeight + 10;
                }
            } else y += 10;
        }
    }

    /**
     * Adds a new stats object of the yoyos mod's part class to the live Material through
     * reflection. All three classes are looked up before the switch, so a failed lookup of any one
     * stops the add and is logged. Nothing is written to the config here, and a part that already
     * has stats is left alone.
     */
    private void addYoyoPartStats(Material material, String part) {
        if (material == Material.UNKNOWN || !Loader.isModLoaded("yoyos")) return;
        try {
            Class<?> bodyClass = Class.forName("com.jozufozu.yoyos.tinkers.materials.BodyMaterialStats");
            Class<?> axleClass = Class.forName("com.jozufozu.yoyos.tinkers.materials.AxleMaterialStats");
            Class<?> cordClass = Class.forName("com.jozufozu.yoyos.tinkers.materials.CordMaterialStats");
            switch (part) {
                case "body":
                    if (!material.hasStats("body")) {
                        Constructor<?> ctor = bodyClass.getConstructor(float.class, float.class, int.class);
                        Object stats = ctor.newInstance(0f, 1f, 100);
                        material.addStats((IMaterialStats) stats);
                    }
                    break;
                case "axle":
                    if (!material.hasStats("axle")) {
                        Constructor<?> ctor = axleClass.getConstructor(float.class, float.class);
                        Object stats = ctor.newInstance(0.5f, 1f);
                        material.addStats((IMaterialStats) stats);
                    }
                    break;
                case "cord":
                    if (!material.hasStats("cord")) {
                        Constructor<?> ctor = cordClass.getConstructor(float.class, float.class);
                        Object stats = ctor.newInstance(0.5f, 8f);
                        material.addStats((IMaterialStats) stats);
                    }
                    break;
            }
        } catch (Exception e) {
            Shiba.logger.error("Failed to add yoyo part stats for " + part, e);
        }
    }

    /**
     * Marks all three parts as removed in the config and resets every flag and value to "d". It
     * clears every saved trait list for the material, including lists under non-part keys. Like
     * removeYoyoPart, it leaves the live Material's stats in place. An UNKNOWN material returns
     * without changes.
     */
    private void removeAllYoyoParts() {
        if (currentMaterial == Material.UNKNOWN) return;
        YoyoMaterialStats stats = ConfigManager.get().yoyoMaterialOverrides.get(currentMaterialId);
        if (stats == null) {
            stats = new YoyoMaterialStats();
            // 加载原始值，以便正确标记为移除
            if (currentMaterial.hasStats("body")) {
                stats.bodyWeight = readStat("body", "weight", "1");
                stats.bodyAttack = readStat("body", "attack", "0");
                stats.bodyDurability = readStat("body", "durability", "100");
            }
            if (currentMaterial.hasStats("axle")) {
                stats.axleFriction = readStat("axle", "friction", "0.5");
                stats.axleModifier = readStat("axle", "modifier", "1");
            }
            if (currentMaterial.hasStats("cord")) {
                stats.cordFriction = readStat("cord", "friction", "0.5");
                stats.cordLength = readStat("cord", "length", "8");
            }
        }
        // 将所有属性设为 "d"
        stats.bodyWeight = "d"; stats.bodyAttack = "d"; stats.bodyDurability = "d";
        stats.axleFriction = "d"; stats.axleModifier = "d";
        stats.cordFriction = "d"; stats.cordLength = "d";
        hasBody = false; hasAxle = false; hasCord = false;
        bodyWeight = bodyAttack = bodyDurability = "d";
        axleFriction = axleModifier = "d";
        cordFriction = cordLength = "d";
        // The all-"d" entry is stored rather than removed, so the removal is recorded in the
        // config.
        ConfigManager.get().yoyoMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();
        Map<String, List<String>> traitsMap = ConfigManager.get().materialTraits.get(currentMaterialId);
        if (traitsMap != null) {
            traitsMap.clear();
            ConfigManager.save();
        }
        showMessage("All yoyo parts removed, restart to apply changes");
        refreshPage();
    }
}
