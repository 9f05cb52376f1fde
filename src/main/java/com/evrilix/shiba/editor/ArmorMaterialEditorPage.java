/*
 * Edits the Construct's Armory stats (core, plates, trim) and the trait lists of each part for
 * Tinkers' materials inside a book GUI, and stores the edits as config overrides. loadMaterial
 * reads the material's live stats by reflection, merges any config overrides into the text fields
 * and the has flags, and then rebuilds the trait lists. build turns that state into navigation
 * buttons, tabs, stat rows and trait buttons. The button callbacks write the fields back, call
 * saveCurrentStats or saveTraitsForPart, and then call refreshPage. Because the has flags decide
 * the tab list, anything that changes them also changes what selectedTab points at. Every entry
 * point that touches ConArm classes returns early when the conarm mod is not loaded.
 */
package com.evrilix.shiba.editor;

import c4.conarm.lib.materials.ArmorMaterialType;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.book.TraitSelectionGui;
import com.evrilix.shiba.config.ArmorMaterialStats;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.gui.ArmorCreatorGui;
import com.evrilix.shiba.gui.ArmorSelectionGui;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
 * Each stat field holds either a number as text or "d", and "d" means the material's own value is
 * used with no override.
 */
public class ArmorMaterialEditorPage extends BaseEditorPage {

    /**
     * A flag is true when the material carries stats of that type or the config holds an override
     * for it. getSupportedParts reads these flags to build the tabs, and saveCurrentStats reads
     * them to decide which part groups it writes.
     */
    private boolean hasCore, hasPlates, hasTrim;
    /**
     * Each of these fields is the text shown in one stat row. A row that has never been loaded or
     * edited holds "d".
     */
    private String coreDur, coreDef;
    private String platesMod, platesDur, platesTough;
    private String trimExtra;

    /**
     * Stat type keys read from ArmorMaterialType at runtime. They stay null until initArmorTypes
     * runs while conarm is loaded, which is why loadMaterial checks coreType before it uses them.
     */
    private String coreType;
    private String platesType;
    private String trimType;

    public ArmorMaterialEditorPage() {
        this.isArmor = true;
        initArmorTypes();
    }

    /**
     * Reads the public static CORE, PLATES and TRIM constants by reflection, so the lookup only
     * happens when the mod is present. If reflection fails, the literal names "core", "plates" and
     * "trim" are used, which are the same strings this page uses as tab keys.
     */
    private void initArmorTypes() {
        if (!Loader.isModLoaded("conarm")) return;
        try {
            Class<?> armorTypeClass = Class.forName("c4.conarm.lib.materials.ArmorMaterialType");
            coreType = (String) armorTypeClass.getField("CORE").get(null);
            platesType = (String) armorTypeClass.getField("PLATES").get(null);
            trimType = (String) armorTypeClass.getField("TRIM").get(null);
        } catch (Exception e) {
            Shiba.logger.error("Failed to init armor types", e);
            coreType = "core";
            platesType = "plates";
            trimType = "trim";
        }
    }

    private boolean isConArmLoaded() {
        return Loader.isModLoaded("conarm");
    }

    @Override
    protected void refreshMaterialsList() {
        // The list is rebuilt from the registry, skipping UNKNOWN and any id that starts with
        // "_internal" or equals "unknown". materialIndex is an index into this list, so rebuilding
        // it can change which material a given index names.
        materials = new ArrayList<>();
        for (Material m : TinkerRegistry.getAllMaterials()) {
            String id = m.getIdentifier();
            if (m != Material.UNKNOWN && !id.startsWith("_internal") && !id.equals("unknown")) {
                materials.add(m);
            }
        }
    }

    @Override
    protected void loadMaterial(String materialId) {
        if (!isConArmLoaded()) return;
        // The first call comes from the base constructor, before this class's constructor has set
        // the part type names.
        if (coreType == null) initArmorTypes();

        this.currentMaterialId = materialId;
        this.currentMaterial = TinkerRegistry.getMaterial(materialId);

        // For an unknown id, the method returns after setting the id and material, and the has
        // flags and text fields keep whatever the previous load set.
        if (currentMaterial == Material.UNKNOWN) return;

        hasCore = currentMaterial.hasStats(coreType);
        hasPlates = currentMaterial.hasStats(platesType);
        hasTrim = currentMaterial.hasStats(trimType);

        // getStatsFromConfig does not insert anything into the map, so loading a material never
        // creates a config entry.
        ArmorMaterialStats stats = getStatsFromConfig(materialId);

        // A part with a configured override counts as present even if the material lacks it
        if (!hasCore && !stats.coreDurability.equals("d")) {
            hasCore = true;
        }
        if (!hasPlates && !stats.platesModifier.equals("d")) {
            hasPlates = true;
        }
        if (!hasTrim && !stats.trimExtraDurability.equals("d")) {
            hasTrim = true;
        }

        // Each field takes the config override when it is not "d", and otherwise takes the live
        // stat as text through String.valueOf on a float. For example, a durability of 12 shows as
        // "12.0". When the stats object cannot be read, both core fields show "d".
        if (hasCore) {
            try {
                Object coreStats = getStatsObject(currentMaterial, coreType);
                if (coreStats != null) {
                    coreDur = stats.coreDurability.equals("d") ? String.valueOf(getFieldValue(coreStats, "durability")) : stats.coreDurability;
                    coreDef = stats.coreDefense.equals("d") ? String.valueOf(getFieldValue(coreStats, "defense")) : stats.coreDefense;
                } else {
                    coreDur = coreDef = "d";
                }
            } catch (Exception e) {
                coreDur = coreDef = "d";
            }
        } else {
            coreDur = coreDef = "d";
        }

        // Follows the same rule as the core block, applied to the modifier, durability and
        // toughness fields.
        if (hasPlates) {
            try {
                Object platesStats = getStatsObject(currentMaterial, platesType);
                if (platesStats != null) {
                    platesMod = stats.platesModifier.equals("d") ? String.valueOf(getFieldValue(platesStats, "modifier")) : stats.platesModifier;
                    platesDur = stats.platesDurability.equals("d") ? String.valueOf(getFieldValue(platesStats, "durability")) : stats.platesDurability;
                    platesTough = stats.platesToughness.equals("d") ? String.valueOf(getFieldValue(platesStats, "toughness")) : stats.platesToughness;
                } else {
                    platesMod = platesDur = platesTough = "d";
                }
            } catch (Exception e) {
                platesMod = platesDur = platesTough = "d";
            }
        } else {
            platesMod = platesDur = platesTough = "d";
        }

        // Trim has a single field, extraDurability, resolved the same way as the other parts.
        if (hasTrim) {
            try {
                Object trimStats = getStatsObject(currentMaterial, trimType);
                if (trimStats != null) {
                    trimExtra = stats.trimExtraDurability.equals("d") ? String.valueOf(getFieldValue(trimStats, "extraDurability")) : stats.trimExtraDurability;
                } else {
                    trimExtra = "d";
                }
            } catch (Exception e) {
                trimExtra = "d";
            }
        } else {
            trimExtra = "d";
        }

        // The traits must load after the has flags are final, because loadTraitsForMaterial builds
        // its map keys from getSupportedParts.
        loadTraitsForMaterial();
    }

    /**
     * Looks up Material.getStats(String) through reflection. Any exception, including a missing
     * method, gives null, which callers treat the same as having no stats of that type.
     */
    private Object getStatsObject(Material material, String statType) {
        try {
            Method getStatsMethod = Material.class.getMethod("getStats", String.class);
            return getStatsMethod.invoke(material, statType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getDeclaredField searches only the stats object's own class. Field.getFloat also accepts
     * int, long, short, byte and char fields by widening. When both attempts throw, the result is
     * 0, so a missing field shows as "0.0".
     */
    private float getFieldValue(Object stats, String fieldName) {
        try {
            Field field = stats.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getFloat(stats);
        } catch (Exception e) {
            // Fall back to reading the field as an int
            try {
                Field field = stats.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.getInt(stats);
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * getOrDefault hands back a fresh ArmorMaterialStats when there is no entry, and does not
     * store it in the map.
     */
    private ArmorMaterialStats getStatsFromConfig(String materialId) {
        return ConfigManager.get().armorMaterialOverrides.getOrDefault(materialId, new ArmorMaterialStats());
    }

    @Override
    protected void saveCurrentStats() {
        // When an entry already exists, the object is edited in place inside the config map. A
        // part whose has flag is false is left exactly as stored.
        ArmorMaterialStats stats = ConfigManager.get().armorMaterialOverrides.getOrDefault(currentMaterialId, new ArmorMaterialStats());

        boolean hasAnyNonD = false;

        if (hasCore) {
            // Each part is written as a whole group. If any field in the group differs from "d",
            // every field in the group is written, including the ones still set to "d".
            boolean hasCoreValues = !coreDur.equals("d") || !coreDef.equals("d");
            if (hasCoreValues) {
                stats.coreDurability = coreDur;
                stats.coreDefense = coreDef;
                hasAnyNonD = true;
            } else {
                stats.coreDurability = "d";
                stats.coreDefense = "d";
            }
        }

        if (hasPlates) {
            boolean hasPlatesValues = !platesMod.equals("d") || !platesDur.equals("d") || !platesTough.equals("d");
            if (hasPlatesValues) {
                stats.platesModifier = platesMod;
                stats.platesDurability = platesDur;
                stats.platesToughness = platesTough;
                hasAnyNonD = true;
            } else {
                stats.platesModifier = "d";
                stats.platesDurability = "d";
                stats.platesToughness = "d";
            }
        }

        if (hasTrim) {
            if (!trimExtra.equals("d")) {
                stats.trimExtraDurability = trimExtra;
                hasAnyNonD = true;
            } else {
                stats.trimExtraDurability = "d";
            }
        }

        // The entry is removed when no present part holds a value other than "d". For example,
        // core with "d"/"d" and no plates or trim drops the whole entry, including values stored
        // for absent parts.
        if (hasAnyNonD) {
            ConfigManager.get().armorMaterialOverrides.put(currentMaterialId, stats);
        } else {
            ConfigManager.get().armorMaterialOverrides.remove(currentMaterialId);
        }
        // Saves the whole config on every call, and each stat row edit triggers this method.
        ConfigManager.save();
    }

    /**
     * Returns true only when all six override fields equal "d".
     */
    private boolean isAllD(ArmorMaterialStats stats) {
        return stats.coreDurability.equals("d") && stats.coreDefense.equals("d") &&
                stats.platesModifier.equals("d") && stats.platesDurability.equals("d") &&
                stats.platesToughness.equals("d") && stats.trimExtraDurability.equals("d");
    }

    @Override
    protected void loadTraitsForMaterial() {
        if (!isConArmLoaded()) return;

        // The keys come from getSupportedParts, so the admin and converter tabs also get empty
        // lists.
        traitsByPart = new HashMap<>();
        for (String part : getSupportedParts()) {
            traitsByPart.put(part, new ArrayList<>());
        }

        // Trait lists saved in the config are grouped by part. A saved part that is not among the
        // current tabs is ignored.
        Map<String, List<String>> savedTraits = ConfigManager.get().armorMaterialTraits.getOrDefault(currentMaterialId, new HashMap<>());
        for (Map.Entry<String, List<String>> entry : savedTraits.entrySet()) {
            String part = entry.getKey();
            if (traitsByPart.containsKey(part)) {
                traitsByPart.get(part).addAll(entry.getValue());
            }
        }

        // The material's default traits fill only parts with no saved list or an empty one. A
        // saved non-empty list, such as plates = ["x"], replaces the defaults entirely. Non-stat
        // tabs map to a null stat type and stay empty.
        if (currentMaterial != Material.UNKNOWN) {
            for (String part : traitsByPart.keySet()) {
                if (savedTraits.containsKey(part) && !savedTraits.get(part).isEmpty()) {
                    continue;
                }
                String statType = getArmorStatTypeForPart(part);
                if (statType != null) {
                    for (ITrait trait : currentMaterial.getAllTraitsForStats(statType)) {
                        String tid = trait.getIdentifier();
                        if (!traitsByPart.get(part).contains(tid)) {
                            traitsByPart.get(part).add(tid);
                        }
                    }
                }
            }
        }

        // Removes duplicates while keeping the first occurrence of each trait. The lists are
        // cleared and refilled in place, so they stay the same objects held by traitsByPart.
        for (List<String> list : traitsByPart.values()) {
            Set<String> set = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(set);
        }
    }

    /**
     * Maps tab keys to ConArm stat type constants. Any non-stat tab key gives null.
     */
    private String getArmorStatTypeForPart(String part) {
        switch (part) {
            case "core":
                return ArmorMaterialType.CORE;
            case "plates":
                return ArmorMaterialType.PLATES;
            case "trim":
                return ArmorMaterialType.TRIM;
            default:
                return null;
        }
    }

    @Override
    protected void saveTraitsForPart(String part) {
        if (!isConArmLoaded()) return;

        // computeIfAbsent stores an empty map for the material even when nothing else is saved.
        Map<String, List<String>> allTraits = ConfigManager.get().armorMaterialTraits
                .computeIfAbsent(currentMaterialId, k -> new HashMap<>());

        if (traitsByPart.containsKey(part)) {
            List<String> partTraits = traitsByPart.get(part);

            // Removes null entries and the "shiba_empty" placeholder from the live list, so the
            // page stops showing them as well.
            partTraits.removeIf(tid -> tid == null || tid.equals("shiba_empty"));

            // When the list is empty, the part key is dropped, so the next loadTraitsForMaterial
            // falls back to the material's default traits for that part.
            if (partTraits.isEmpty()) {
                allTraits.remove(part);
            } else {
                // The saved list is a copy, so later edits on the page reach the config only
                // through another save.
                allTraits.put(part, new ArrayList<>(partTraits));
            }
        }

        ConfigManager.save();
    }

    /**
     * The order of this list is the tab order, and selectedTab indexes into it. The four tool tabs
     * are always appended, so the list has at least four entries.
     */
    @Override
    protected List<String> getSupportedParts() {
        List<String> parts = new ArrayList<>();
        if (hasCore) parts.add("core");
        if (hasPlates) parts.add("plates");
        if (hasTrim) parts.add("trim");
        parts.add("admin");
        parts.add("modifier_edit");
        parts.add("trait_to_modifier");
        parts.add("modifier_to_trait");
        return parts;
    }

    /**
     * Tab labels are localized. An unknown key is returned unchanged.
     */
    @Override
    protected String getTabName(String part) {
        switch (part) {
            case "core":
                return I18n.func_135052_a("shiba.armor.tab.core");

            case "plates":
                return I18n.func_135052_a("shiba.armor.tab.plates");

            case "trim":
                return I18n.func_135052_a("shiba.armor.tab.trim");

            case "admin":
                return I18n.func_135052_a("shiba.tab.admin");
            case "modifier_edit":
                return I18n.func_135052_a("shiba.tab.modifier_edit");
            case "trait_to_modifier":
                return I18n.func_135052_a("shiba.tab.trait_to_modifier");
            case "modifier_to_trait":
                return I18n.func_135052_a("shiba.tab.modifier_to_trait");

            default:
                return part;
        }
    }

    @Override
    protected int buildPartEditor(ArrayList<BookElement> list, int y, String part) {
        // The admin tab is handled before the switch. The tool tabs match no case and return y
        // unchanged.
        if (part.equals("admin")) {
            return buildAdminEditor(list, y);
        }

        switch (part) {
            case "core":
                if (hasCore) {
                    // Each row callback stores the raw text and saves right away. No parsing
                    // happens here, so whatever text the user enters goes straight into the
                    // config.
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.armor.core.durability"), coreDur, v -> { coreDur = v; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.armor.core.defense"), coreDef, v -> { coreDef = v; saveCurrentStats(); });
                }
                break;
            case "plates":
                if (hasPlates) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.armor.plates.modifier"), platesMod, v -> { platesMod = v; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.armor.plates.durability"), platesDur, v -> { platesDur = v; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.armor.plates.toughness"), platesTough, v -> { platesTough = v; saveCurrentStats(); });
                }
                break;
            case "trim":
                if (hasTrim) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.armor.trim.extra_durability"), trimExtra, v -> { trimExtra = v; saveCurrentStats(); });
                }
                break;
        }
        return y;
    }

    @Override
    protected int buildAdminEditor(ArrayList<BookElement> list, int y) {
        // Places the heading at the current y and then moves down 16 px.
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.admin.add_part_to", getMaterialDisplayName(currentMaterial))));
        y += 16;

        list.add(new SimpleButton(15, y, 80, 14, I18n.func_135052_a("shiba.admin.remove_all_parts"), () -> {
            removeAllArmorPartsFromMaterial();
            refreshPage();
        }));
        y += 20;

        // Buttons are laid out left to right with a 50 px step. An absent part gets one wide
        // button that adds it. A present part gets a narrower label button and an "X" button, and
        // both of them remove the part.
        String[] parts = {"core", "plates", "trim"};
        int px = 15;

        for (String partName : parts) {
            boolean alreadyHas = false;

            switch (partName) {
                case "core":
                    alreadyHas = hasCore;
                    break;
                case "plates":
                    alreadyHas = hasPlates;
                    break;
                case "trim":
                    alreadyHas = hasTrim;
                    break;
            }

            if (!alreadyHas) {
                list.add(new PartButton(px, y, 45, 14, getTabName(partName), () -> {
                    addArmorPartToMaterial(currentMaterial, partName);
                    refreshPage();
                }));
                px += 50;
            } else {
                list.add(new PartButton(px, y, 30, 14, getTabName(partName), () -> {
                    removeArmorPartFromMaterial(currentMaterial, partName);
                    refreshPage();
                }));
                list.add(new SimpleButton(px + 32, y, 14, 14, "X", () -> {
                    removeArmorPartFromMaterial(currentMaterial, partName);
                    refreshPage();
                }));
                px += 50;
            }

            // Wraps to a new row once px passes PAGE_WIDTH - 30.
            if (px > GuiBook.PAGE_WIDTH - 30) {
                px = 15;
                y += 18;
            }
        }

        // The "all parts added" note appears only when all three parts are present.
        boolean allHave = hasCore && hasPlates && hasTrim;
        if (allHave) {
            y += 20;
            list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.admin.all_parts_added")));
            y += 20;
        }

        return y + 10;
    }

    @Override
    protected void openMaterialSelector() {
        if (!isConArmLoaded()) return;

        Minecraft.func_71410_x().func_147108_a(new ArmorSelectionGui(
                guiBook,
                materials,
                material -> {
                    // indexOf gives -1 for a material that is not in the list. build then wraps
                    // prev to the last index and next to 0.
                    materialIndex = materials.indexOf(material);
                    loadMaterial(material.getIdentifier());
                    refreshPage();
                },
                this::openMaterialCreator
        ));
    }

    @Override
    protected void openMaterialCreator() {
        if (!isConArmLoaded()) return;

        // The creator callback passes the id, name, color text and six floats straight to
        // registerNewArmorMaterial.
        Minecraft.func_71410_x().func_147108_a(new ArmorCreatorGui(
                guiBook,
                (id, name, hex, coreDurability, coreDefense, platesModifier, platesDurability, platesToughness, trimExtraDurability) -> {
                    registerNewArmorMaterial(id, name, hex, coreDurability, coreDefense, platesModifier, platesDurability, platesToughness, trimExtraDurability);
                    refreshPage();
                }
        ));
    }

    @Override
    protected void openTraitSelector(String part) {
        Minecraft.func_71410_x().func_147108_a(new TraitSelectionGui(
                currentMaterial,
                part,
                traitId -> {
                    // Choosing a trait that is already listed removes it, and choosing any other
                    // trait appends it. A part missing from traitsByPart makes the callback do
                    // nothing.
                    List<String> partTraits = traitsByPart.get(part);
                    if (partTraits != null) {
                        if (partTraits.contains(traitId)) {
                            partTraits.remove(traitId);
                        } else {
                            partTraits.add(traitId);
                        }
                        saveTraitsForPart(part);
                        refreshPage();
                    }
                }
        ));
    }

    /**
     * Adds stats to the live material object only when it lacks that type, using core 10/5, plates
     * 1/5/0 and trim 2. The text fields mirror those values. If a ConArm class cannot be found,
     * the exception is caught below.
     */
    private void addArmorPartToMaterial(Material material, String part) {
        if (material == Material.UNKNOWN || !isConArmLoaded()) return;

        Shiba.logger.info("Adding armor part {} to material {}", part, material.getIdentifier());

        try {
            Class<?> coreClass = Class.forName("c4.conarm.lib.materials.CoreMaterialStats");
            Class<?> platesClass = Class.forName("c4.conarm.lib.materials.PlatesMaterialStats");
            Class<?> trimClass = Class.forName("c4.conarm.lib.materials.TrimMaterialStats");

            switch (part) {
                case "core":
                    if (!material.hasStats(coreType)) {
                        Object coreStats = coreClass.getConstructor(float.class, float.class)
                                .newInstance(10f, 5f);
                        material.addStats((IMaterialStats) coreStats);
                        hasCore = true;
                        coreDur = "10";
                        coreDef = "5";
                    }
                    break;
                case "plates":
                    if (!material.hasStats(platesType)) {
                        Object platesStats = platesClass.getConstructor(float.class, float.class, float.class)
                                .newInstance(1f, 5f, 0f);
                        material.addStats((IMaterialStats) platesStats);
                        hasPlates = true;
                        platesMod = "1.0";
                        platesDur = "5";
                        platesTough = "0";
                    }
                    break;
                case "trim":
                    if (!material.hasStats(trimType)) {
                        Object trimStats = trimClass.getConstructor(float.class).newInstance(2f);
                        material.addStats((IMaterialStats) trimStats);
                        hasTrim = true;
                        trimExtra = "2";
                    }
                    break;
                default:
                    // An unknown part name returns without saving or showing a message.
                    return;
            }
            // The freshly added stats are persisted right away, so they survive the next load of
            // this page. Loading the traits again gives the new part its list.
            saveCurrentStats();
            loadTraitsForMaterial();
            refreshPage();
            showMessage("Successfully added " + getTabName(part) + " part to " + getMaterialDisplayName(material));
        } catch (Exception e) {
            Shiba.logger.error("Failed to add armor part", e);
            showMessage("Failed to add part: " + e.getMessage());
        }
    }

    /**
     * Leaves the live material's stats in place and only records "d" in the config. The next
     * loadMaterial for this material therefore sees the part again through hasStats.
     */
    private void removeArmorPartFromMaterial(Material material, String part) {
        if (material == Material.UNKNOWN || !isConArmLoaded()) return;

        ArmorMaterialStats stats = ConfigManager.get().armorMaterialOverrides.get(currentMaterialId);
        // With no config entry yet, the method first copies the material's current stats into a
        // new entry, so the other parts are kept as explicit overrides. For example, removing
        // plates from a material with core 10/5 stores core "10.0"/"5.0" and plates "d".
        if (stats == null) {
            stats = new ArmorMaterialStats();
            if (material.hasStats(coreType)) {
                Object coreStats = getStatsObject(material, coreType);
                if (coreStats != null) {
                    stats.coreDurability = String.valueOf(getFieldValue(coreStats, "durability"));
                    stats.coreDefense = String.valueOf(getFieldValue(coreStats, "defense"));
                }
            }
            if (material.hasStats(platesType)) {
                Object platesStats = getStatsObject(material, platesType);
                if (platesStats != null) {
                    stats.platesModifier = String.valueOf(getFieldValue(platesStats, "modifier"));
                    stats.platesDurability = String.valueOf(getFieldValue(platesStats, "durability"));
                    stats.platesToughness = String.valueOf(getFieldValue(platesStats, "toughness"));
                }
            }
            if (material.hasStats(trimType)) {
                Object trimStats = getStatsObject(material, trimType);
                if (trimStats != null) {
                    stats.trimExtraDurability = String.valueOf(getFieldValue(trimStats, "extraDurability"));
                }
            }
        }

        switch (part) {
            case "core":
                stats.coreDurability = "d";
                stats.coreDefense = "d";
                hasCore = false;
                coreDur = coreDef = "d";
                break;
            case "plates":
                stats.platesModifier = "d";
                stats.platesDurability = "d";
                stats.platesToughness = "d";
                hasPlates = false;
                platesMod = platesDur = platesTough = "d";
                break;
            case "trim":
                stats.trimExtraDurability = "d";
                hasTrim = false;
                trimExtra = "d";
                break;
            default:
                return;
        }

        // The entry is always stored, even when every field ends up as "d".
        ConfigManager.get().armorMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();

        // The saved trait list for the removed part is dropped, and the rest of the material's
        // trait map is kept.
        Map<String, List<String>> traitsMap = ConfigManager.get().armorMaterialTraits.get(currentMaterialId);
        if (traitsMap != null) {
            traitsMap.remove(part);
            ConfigManager.save();
        }

        showMessage("Removed " + getTabName(part) + " part, restart to apply changes");

        refreshPage();
    }

    /**
     * Validates the input, builds the CustomMaterial by reflection, names it, marks it craftable
     * and castable, registers it with TinkerRegistry, and then attaches all three ConArm stat
     * types from the given floats.
     */
    private void registerNewArmorMaterial(String id, String name, String hex,
                                          float coreDur, float coreDef,
                                          float platesMod, float platesDur, float platesToughness,
                                          float trimExtra) {
        if (!isConArmLoaded()) {
            showMessage("Construct's Armory is not loaded");
            return;
        }

        if (id == null || id.isEmpty()) {
            showMessage("Material ID cannot be empty");
            return;
        }

        if (TinkerRegistry.getMaterial(id) != Material.UNKNOWN) {
            showMessage("Material " + id + " already exists");
            return;
        }

        // "0xFF8800" goes through Integer.decode and gives 16746496, and "FF8800" is parsed as
        // base 16. Text such as "#FF8800" fails parseInt, so the color stays white 0xFFFFFF and
        // registration continues.
        int color = 0xFFFFFF;
        if (hex != null && !hex.isEmpty()) {
            try {
                if (hex.startsWith("0x") || hex.startsWith("0X")) {
                    color = Integer.decode(hex);
                } else {
                    color = Integer.parseInt(hex, 16);
                }
            } catch (NumberFormatException e) {
                showMessage("Invalid color format, using white");
            }
        }

        try {
            Class<?> customMaterialClass = Class.forName("com.evrilix.shiba.materials.CustomMaterial");
            Constructor<?> constructor = customMaterialClass.getConstructor(String.class, int.class);
            Object newMaterial = constructor.newInstance(id, color);

            Method setNameMethod = customMaterialClass.getMethod("setCustomName", String.class);
            setNameMethod.invoke(newMaterial, name);

            Method setCraftableMethod = Material.class.getMethod("setCraftable", boolean.class);
            Method setCastableMethod = Material.class.getMethod("setCastable", boolean.class);
            setCraftableMethod.invoke(newMaterial, true);
            setCastableMethod.invoke(newMaterial, true);

            Method addMethod = TinkerRegistry.class.getMethod("addMaterial", Material.class);
            addMethod.invoke(null, newMaterial);

            Class<?> coreClass = Class.forName("c4.conarm.lib.materials.CoreMaterialStats");
            Class<?> platesClass = Class.forName("c4.conarm.lib.materials.PlatesMaterialStats");
            Class<?> trimClass = Class.forName("c4.conarm.lib.materials.TrimMaterialStats");

            Method addStatsMethod = Material.class.getMethod("addStats", IMaterialStats.class);
            addStatsMethod.invoke(newMaterial, coreClass.getConstructor(float.class, float.class).newInstance(coreDur, coreDef));
            addStatsMethod.invoke(newMaterial, platesClass.getConstructor(float.class, float.class, float.class).newInstance(platesMod, platesDur, platesToughness));
            addStatsMethod.invoke(newMaterial, trimClass.getConstructor(float.class).newInstance(trimExtra));

            // Only the display name is written to the config here. The stats exist only on the
            // in-memory material object.
            ConfigManager.get().customMaterialNames.put(id, name);
            ConfigManager.save();

            refreshMaterialsList();
            // Sets materialIndex to the last entry in the rebuilt list and then loads the new id.
            materialIndex = materials.size() - 1;
            loadMaterial(id);
            showMessage("Armor material " + name + " registered successfully");
            showMessage("Restart game to complete registration");
        } catch (Exception e) {
            Shiba.logger.error("Failed to register armor material", e);
            showMessage("Armor material registration failed: " + e.getMessage());
        }
    }

    /**
     * Builds the page in order: title, material navigation, tabs, then either a tool editor or the
     * stats and traits sections for the chosen part.
     */
    public void build(BookData book, ArrayList<BookElement> list, boolean rightSide) {
        if (!isConArmLoaded()) {
            list.add(new ElementText(15, 50, 180, 10, I18n.func_135052_a("shiba.armor.error.not_loaded")));
            return;
        }

        String displayName = getMaterialDisplayName(currentMaterial);
        addTitle(list, I18n.func_135052_a("shiba.armor.title.editor") + " - " + displayName);

        int y = 25;

        // Navigation wraps around. With 5 materials and index 0, prev is 4 and next is 1. The
        // target indices are fixed when the page is built.
        int prevIndex = materialIndex - 1;
        if (prevIndex < 0) prevIndex = materials.size() - 1;
        final int finalPrevIndex = prevIndex;
        list.add(new SimpleButton(10, y, 20, 14, "<", () -> {
            materialIndex = finalPrevIndex;
            loadMaterial(materials.get(materialIndex).getIdentifier());
            refreshPage();
        }));

        list.add(new ElementText(35, y + 2, 120, 10, displayName));

        // Opens the selection screen. Its callback sets materialIndex and loads the chosen
        // material.
        list.add(new SimpleButton(160, y, 20, 14, "▽", this::openMaterialSelector));

        int nextIndex = materialIndex + 1;
        if (nextIndex >= materials.size()) nextIndex = 0;
        final int finalNextIndex = nextIndex;
        list.add(new SimpleButton(185, y, 20, 14, ">", () -> {
            materialIndex = finalNextIndex;
            loadMaterial(materials.get(materialIndex).getIdentifier());
            refreshPage();
        }));

        y += 20;

        List<String> supportedParts = getSupportedParts();

        if (supportedParts.isEmpty()) {
            list.add(new ElementText(15, y + 20, 150, 10, I18n.func_135052_a("shiba.error.no_parts")));
            return;
        }

        // Removing a part can shrink the tab list below selectedTab, and this resets the index to
        // the first tab.
        if (selectedTab >= supportedParts.size()) {
            selectedTab = 0;
        }

        int tx = 10;
        for (int i = 0; i < supportedParts.size(); i++) {
            String part = supportedParts.get(i);
            final int tabIndex = i;
            String tabName = getTabName(part);
            // Tabs are 35 px wide and placed every 37 px. Clicking one only changes selectedTab
            // and redraws.
            list.add(new TabButton(tx, y, 35, 16, tabName, selectedTab == tabIndex, () -> {
                selectedTab = tabIndex;
                refreshPage();
            }));
            tx += 37;
        }

        y += 25;

        String currentPart = supportedParts.get(selectedTab);

        // The tool tabs hand the rest of the page to the base class builders and skip the stats
        // and traits sections.
        if (currentPart.equals("modifier_edit")) {
            buildModifierEditor(list, y);
            return;
        }
        if (currentPart.equals("trait_to_modifier")) {
            buildTraitToModifierEditor(list, y);
            return;
        }
        if (currentPart.equals("modifier_to_trait")) {
            buildModifierToTraitEditor(list, y);
            return;
        }

        // The folded state of each section lives in sectionExpanded under "stats" and "traits",
        // and each click flips it.
        list.add(new FoldableSection(15, y, "shiba.section.stats", sectionExpanded.get("stats"), () -> {
            sectionExpanded.put("stats", !sectionExpanded.get("stats"));
            refreshPage();
        }));
        y += 14;

        if (sectionExpanded.get("stats")) {
            y = buildPartEditor(list, y, currentPart);
        } else {
            y += 5;
        }

        y += 10;

        // The admin tab has no trait section.
        if (!currentPart.equals("admin")) {
            list.add(new FoldableSection(15, y, "shiba.section.traits", sectionExpanded.get("traits"), () -> {
                sectionExpanded.put("traits", !sectionExpanded.get("traits"));
                refreshPage();
            }));
            y += 14;

            if (sectionExpanded.get("traits")) {
                list.add(new ElementText(15, y, 100, 10,
                        I18n.func_135052_a("shiba.traits.title") + " (" + getTabName(currentPart) + ")"));
                y += 12;

                int startX = 15;
                int startY = y;
                int buttonWidth = 80;
                int buttonHeight = 16;
                int horizontalSpacing = buttonWidth + 5;
                int verticalSpacing = buttonHeight;
                int maxPerColumn = 8;

                List<String> partTraits = traitsByPart.get(currentPart);
                if (partTraits != null && !partTraits.isEmpty()) {
                    // Trait buttons fill columns top to bottom
                    for (int i = 0; i < partTraits.size(); i++) {
                        String tid = partTraits.get(i);
                        // Traits fill columns of 8 from top to bottom. Index 10 gives column 1,
                        // row 2, which is x = 15 + 85 = 100 and y = startY + 32.
                        int col = i / maxPerColumn;
                        int row = i % maxPerColumn;
                        int x = startX + col * horizontalSpacing;
                        int yPos = startY + row * verticalSpacing;

                        // Clicking a trait removes it from the live list, saves that part and
                        // redraws.
                        list.add(new TraitButton(x, yPos, tid, () -> {
                            List<String> traits = traitsByPart.get(currentPart);
                            if (traits != null) {
                                traits.remove(tid);
                                saveTraitsForPart(currentPart);
                                refreshPage();
                            }
                        }));
                    }

                    // The add button goes in the slot after the last trait
                    int totalTraits = partTraits.size();
                    // With 8 traits, the last one is at column 0, row 7, so addRow becomes 8 and
                    // wraps to column 1, row 0. With 3 traits, the add button sits at column 0,
                    // row 3.
                    int lastCol = (totalTraits - 1) / maxPerColumn;
                    int lastRow = (totalTraits - 1) % maxPerColumn;
                    int addCol = lastCol;
                    int addRow = lastRow + 1;
                    if (addRow >= maxPerColumn) {
                        addRow = 0;
                        addCol++;
                    }
                    int addX = startX + addCol * horizontalSpacing;
                    int addY = startY + addRow * verticalSpacing;
                    list.add(new AddButton(addX, addY, () -> openTraitSelector(currentPart)));

                    int totalHeight = ((totalTraits - 1) / maxPerColumn + 1) * verticalSpacing;
                    y = startY + totalHeight + 10;
                } else {
                    // With no traits, the add button takes the first slot, and y moves down by one
                    // button height plus 10.
                    list.add(new AddButton(startX, startY, () -> openTraitSelector(currentPart)));
                    y = startY + buttonHeight + 10;
                }
            } else {
                y += 10;
            }
        }
    }

    /**
     * Works like removing each part in turn, but every field is set to "d" afterwards, so the
     * stored entry ends up all "d" and is not removed. The live material keeps its stats until
     * restart.
     */
    private void removeAllArmorPartsFromMaterial() {
        if (currentMaterial == Material.UNKNOWN || !isConArmLoaded()) return;

        ArmorMaterialStats stats = ConfigManager.get().armorMaterialOverrides.get(currentMaterialId);
        if (stats == null) {
            stats = new ArmorMaterialStats();
            if (currentMaterial.hasStats(coreType)) {
                Object coreStats = getStatsObject(currentMaterial, coreType);
                if (coreStats != null) {
                    stats.coreDurability = String.valueOf(getFieldValue(coreStats, "durability"));
                    stats.coreDefense = String.valueOf(getFieldValue(coreStats, "defense"));
                }
            }
            if (currentMaterial.hasStats(platesType)) {
                Object platesStats = getStatsObject(currentMaterial, platesType);
                if (platesStats != null) {
                    stats.platesModifier = String.valueOf(getFieldValue(platesStats, "modifier"));
                    stats.platesDurability = String.valueOf(getFieldValue(platesStats, "durability"));
                    stats.platesToughness = String.valueOf(getFieldValue(platesStats, "toughness"));
                }
            }
            if (currentMaterial.hasStats(trimType)) {
                Object trimStats = getStatsObject(currentMaterial, trimType);
                if (trimStats != null) {
                    stats.trimExtraDurability = String.valueOf(getFieldValue(trimStats, "extraDurability"));
                }
            }
        }

        stats.coreDurability = "d";
        stats.coreDefense = "d";
        stats.platesModifier = "d";
        stats.platesDurability = "d";
        stats.platesToughness = "d";
        stats.trimExtraDurability = "d";

        hasTrim = false;
        hasPlates = false;
        hasCore = false;
        coreDef = coreDur = "d";
        platesMod = platesDur = platesTough = "d";
        trimExtra = "d";

        ConfigManager.get().armorMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();

        // Clears the material's trait map but keeps its key in the config.
        Map<String, List<String>> traitsMap = ConfigManager.get().armorMaterialTraits.get(currentMaterialId);
        if (traitsMap != null) {
            traitsMap.clear();
            ConfigManager.save();
        }

        showMessage("All armor parts removed, restart to apply changes");

        refreshPage();
    }
}
