/*
 * Edits a Tinkers' Construct material's per-part tool stats and per-part trait lists from a book
 * page, and saves them as string overrides in ConfigManager. loadMaterial reads the registry
 * material, merges each part's stats with any saved override, and fills the string fields that the
 * editor rows show. In those overrides the text "d" means "not overridden, use the material's own
 * value". Each row's callback writes its field back and calls saveCurrentStats straight away. The
 * part flags decide which tabs getSupportedParts lists and which blocks are read or written, so
 * loadMaterial must run before build. The admin tab adds or removes parts, and the material
 * creator registers a new material, writes tweakersconstruct.cfg entries and then reloads
 * materials on the client thread.
 */
package com.evrilix.shiba.editor;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.book.TraitSelectionGui;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.MaterialDefinition;
import com.evrilix.shiba.config.ToolMaterialStats;
import com.evrilix.shiba.gui.MaterialCreatorGui;
import com.evrilix.shiba.gui.MaterialSelectionGui;
import com.evrilix.shiba.materials.CustomMaterial;
import com.evrilix.shiba.tweaks.MaterialReloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.Configuration;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.gui.book.GuiBook;
import slimeknights.mantle.client.gui.book.element.BookElement;
import slimeknights.mantle.client.gui.book.element.ElementText;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.ArrowShaftMaterialStats;
import slimeknights.tconstruct.library.materials.BowMaterialStats;
import slimeknights.tconstruct.library.materials.BowStringMaterialStats;
import slimeknights.tconstruct.library.materials.ExtraMaterialStats;
import slimeknights.tconstruct.library.materials.FletchingMaterialStats;
import slimeknights.tconstruct.library.materials.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.traits.ITrait;

/**
 * Page state is kept per current material. The flags and text fields are filled by loadMaterial,
 * read by build and the row callbacks, and written out by saveCurrentStats, so every path that
 * changes the material has to call loadMaterial again before the page is rebuilt.
 */
public class ToolMaterialEditorPage extends BaseEditorPage {
    /**
     * One flag per stat type. A flag is true when the registry material has stats of that type, or
     * when the saved override sets the first field of that part to something other than "d". It
     * can also be switched on by addPartToMaterial and off by the remove methods.
     */
    private boolean hasHead, hasHandle, hasExtra, hasBow, hasShaft, hasBowstring, hasFletching;
    
    /**
     * Editor text for each stat, exactly as shown and typed. The text "d" stands for "use the
     * material's own value", and no field is checked for being a number before it is saved.
     */
    private String headDur, headSpeed, headAttack, headLevel;
    private String handleMod, handleDur;
    private String extraDur;
    /**
     * bowDrawSpeed holds the reciprocal of the stored draw speed. For example, a stored 0.5 is
     * shown as "2.0", and a stored 1.0 stays "1.0".
     */
    private String bowDrawSpeed, bowRange, bowBonusDamage;
    private String shaftModifier, shaftBonusAmmo;
    private String bowstringModifier;
    private String fletchingAccuracy, fletchingModifier;
    
    /**
     * Makes materialId current and rebuilds every flag, text field and trait list from the
     * registry material plus its saved override. If the ID resolves to Material.UNKNOWN, the
     * method returns early. In that case the flags, fields and traits of the previously loaded
     * material stay in place and only the ID and material references change.
     */
    @Override
    protected void loadMaterial(String materialId) {
        currentMaterialId = materialId;
        currentMaterial = TinkerRegistry.getMaterial(materialId);
        
        if (currentMaterial == Material.UNKNOWN) return;
        
        hasHead = currentMaterial.hasStats("head");
        hasHandle = currentMaterial.hasStats("handle");
        hasExtra = currentMaterial.hasStats("extra");
        hasBow = currentMaterial.hasStats("bow");
        hasShaft = currentMaterial.hasStats("shaft");
        hasBowstring = currentMaterial.hasStats("bowstring");
        hasFletching = currentMaterial.hasStats("fletching");
        
        ToolMaterialStats stats = getStatsFromConfig(materialId);
        
        // A saved override can turn on a part that the registry material lacks, but only the first
        // field of each part is tested. For example, a head override with durability "d" and
        // attack "5" leaves hasHead false when the material has no head stats.
        if (!hasHead && !stats.headDurability.equals("d")) hasHead = true;
        if (!hasHandle && !stats.handleModifier.equals("d")) hasHandle = true;
        if (!hasExtra && !stats.extraDurability.equals("d")) hasExtra = true;
        if (!hasBow && !stats.bowDrawSpeed.equals("d")) hasBow = true;
        if (!hasShaft && !stats.shaftModifier.equals("d")) hasShaft = true;
        if (!hasBowstring && !stats.bowstringModifier.equals("d")) hasBowstring = true;
        if (!hasFletching && !stats.fletchingAccuracy.equals("d")) hasFletching = true;
        
        if (hasHead) {
            HeadMaterialStats head = (HeadMaterialStats)currentMaterial.getStats("head");
            // Each field takes the override text when it is not "d", and otherwise the material's
            // current value as text. For example, an override of "d" with a material durability of
            // 204 gives headDur "204", while an override of "350" gives "350" whatever the
            // material holds.
            headDur = stats.headDurability.equals("d") ? String.valueOf(head.durability) : stats.headDurability;
            headSpeed = stats.headMiningSpeed.equals("d") ? String.valueOf(head.miningspeed) : stats.headMiningSpeed;
            headAttack = stats.headAttack.equals("d") ? String.valueOf(head.attack) : stats.headAttack;
            headLevel = stats.headHarvestLevel.equals("d") ? String.valueOf(head.harvestLevel) : stats.headHarvestLevel;
        } else {
            headLevel = "d";
            headAttack = "d";
            headSpeed = "d";
            headDur = "d";
        }
        
        if (hasHandle) {
            HandleMaterialStats handle = (HandleMaterialStats)currentMaterial.getStats("handle");
            handleMod = stats.handleModifier.equals("d") ? String.valueOf(handle.modifier) : stats.handleModifier;
            handleDur = stats.handleDurability.equals("d") ? String.valueOf(handle.durability) : stats.handleDurability;
        } else {
            handleDur = "d";
            handleMod = "d";
        }
        
        if (hasExtra) {
            ExtraMaterialStats extra = (ExtraMaterialStats)currentMaterial.getStats("extra");
            extraDur = stats.extraDurability.equals("d") ? String.valueOf(extra.extraDurability) : stats.extraDurability;
        } else {
            extraDur = "d";
        }
        
        if (hasBow) {
            BowMaterialStats bow = (BowMaterialStats)currentMaterial.getStats("bow");
            // The chosen value is inverted for display. A stored 0.5 becomes "2.0", and a stored 0
            // becomes "Infinity" because the division is done in doubles. Text that does not parse
            // is shown unchanged.
            String rawDrawSpeed = stats.bowDrawSpeed.equals("d") ? String.valueOf(bow.drawspeed) : stats.bowDrawSpeed;
            if (!rawDrawSpeed.equals("d")) {
                try {
                    double storage = Double.parseDouble(rawDrawSpeed);
                    double seconds = 1.0 / storage;
                    bowDrawSpeed = String.valueOf(seconds);
                } catch (NumberFormatException e) {
                    bowDrawSpeed = rawDrawSpeed;
                }
            } else {
                bowDrawSpeed = rawDrawSpeed;
            }
            bowRange = stats.bowRange.equals("d") ? String.valueOf(bow.range) : stats.bowRange;
            bowBonusDamage = stats.bowBonusDamage.equals("d") ? String.valueOf(bow.bonusDamage) : stats.bowBonusDamage;
        }
        
        if (hasShaft) {
            ArrowShaftMaterialStats shaft = (ArrowShaftMaterialStats)currentMaterial.getStats("shaft");
            shaftModifier = stats.shaftModifier.equals("d") ? String.valueOf(shaft.modifier) : stats.shaftModifier;
            shaftBonusAmmo = stats.shaftBonusAmmo.equals("d") ? String.valueOf(shaft.bonusAmmo) : stats.shaftBonusAmmo;
        } else {
            shaftBonusAmmo = "d";
            shaftModifier = "d";
        }
        
        if (hasBowstring) {
            BowStringMaterialStats bowstring = (BowStringMaterialStats)currentMaterial.getStats("bowstring");
            bowstringModifier = stats.bowstringModifier.equals("d") ? String.valueOf(bowstring.modifier) : stats.bowstringModifier;
        } else {
            bowstringModifier = "d";
        }
        
        if (hasFletching) {
            FletchingMaterialStats fletching = (FletchingMaterialStats)currentMaterial.getStats("fletching");
            fletchingAccuracy = stats.fletchingAccuracy.equals("d") ? String.valueOf(fletching.accuracy) : stats.fletchingAccuracy;
            fletchingModifier = stats.fletchingModifier.equals("d") ? String.valueOf(fletching.modifier) : stats.fletchingModifier;
        } else {
            fletchingModifier = "d";
            fletchingAccuracy = "d";
        }
        
        // Traits are loaded last because loadTraitsForMaterial builds its lists from
        // getSupportedParts, which depends on the flags set above.
        loadTraitsForMaterial();
    }
    
    /**
     * Returns the saved override for the material, or a fresh ToolMaterialStats when there is
     * none. The fresh object is not put into the map, so nothing is stored just by loading.
     */
    private ToolMaterialStats getStatsFromConfig(String materialId) {
        return ConfigManager.get().toolMaterialOverrides.getOrDefault(materialId, new ToolMaterialStats());
    }
    
    /**
     * Builds a new override containing only the flagged parts and replaces the material's whole
     * entry with it, then saves. Any part that is not flagged keeps whatever a new
     * ToolMaterialStats starts with. The shown draw speed is inverted back to the stored form, so
     * "2" is stored as 0.5. A zero, a negative value or unparsable text is stored exactly as
     * typed.
     */
    private void saveStatsToConfig() {
        ToolMaterialStats stats = new ToolMaterialStats();
        
        if (hasHead) {
            stats.headDurability = headDur;
            stats.headMiningSpeed = headSpeed;
            stats.headAttack = headAttack;
            stats.headHarvestLevel = headLevel;
        }
        
        if (hasHandle) {
            stats.handleModifier = handleMod;
            stats.handleDurability = handleDur;
        }
        
        if (hasExtra) {
            stats.extraDurability = extraDur;
        }
        
        if (hasBow) {
            if (!bowDrawSpeed.equals("d")) {
                try {
                    double seconds = Double.parseDouble(bowDrawSpeed);
                    if (seconds > 0) {
                        double storage = 1.0 / seconds;
                        stats.bowDrawSpeed = String.valueOf(storage);
                    } else {
                        stats.bowDrawSpeed = bowDrawSpeed;
                    }
                } catch (NumberFormatException e) {
                    stats.bowDrawSpeed = bowDrawSpeed;
                }
            } else {
                stats.bowDrawSpeed = bowDrawSpeed;
            }
            stats.bowRange = bowRange;
            stats.bowBonusDamage = bowBonusDamage;
        }
        
        if (hasShaft) {
            stats.shaftModifier = shaftModifier;
            stats.shaftBonusAmmo = shaftBonusAmmo;
        }
        
        if (hasBowstring) {
            stats.bowstringModifier = bowstringModifier;
        }
        
        if (hasFletching) {
            stats.fletchingAccuracy = fletchingAccuracy;
            stats.fletchingModifier = fletchingModifier;
        }
        
        ConfigManager.get().toolMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();
    }
    
    /**
     * Called after every row edit. It starts from the existing override, so fields of parts that
     * are not flagged survive unchanged. For each flagged part, if any of its fields differs from
     * "d", all of that part's fields are written (including the ones still "d"). Otherwise the
     * whole part is reset to "d". The config file is saved on every call.
     */
    @Override
    protected void saveCurrentStats() {
        ToolMaterialStats stats = ConfigManager.get().toolMaterialOverrides.getOrDefault(currentMaterialId, new ToolMaterialStats());
        
        boolean hasAnyNonD = false;
        
        if (hasHead) {
            // If only attack is edited, say to "5", the other three head fields are stored with
            // whatever text they already hold, which after loadMaterial is usually the material's
            // own values rather than "d".
            boolean hasHeadValues = !headDur.equals("d") || !headSpeed.equals("d") || !headAttack.equals("d") || !headLevel.equals("d");
            if (hasHeadValues) {
                stats.headDurability = headDur;
                stats.headMiningSpeed = headSpeed;
                stats.headAttack = headAttack;
                stats.headHarvestLevel = headLevel;
                hasAnyNonD = true;
            } else {
                stats.headDurability = "d";
                stats.headMiningSpeed = "d";
                stats.headAttack = "d";
                stats.headHarvestLevel = "d";
            }
        }
        
        if (hasHandle) {
            boolean hasHandleValues = !handleMod.equals("d") || !handleDur.equals("d");
            if (hasHandleValues) {
                stats.handleModifier = handleMod;
                stats.handleDurability = handleDur;
                hasAnyNonD = true;
            } else {
                stats.handleModifier = "d";
                stats.handleDurability = "d";
            }
        }
        
        if (hasExtra) {
            if (!extraDur.equals("d")) {
                stats.extraDurability = extraDur;
                hasAnyNonD = true;
            } else {
                stats.extraDurability = "d";
            }
        }
        
        if (hasBow) {
            boolean hasBowValues = !bowDrawSpeed.equals("d") || !bowRange.equals("d") || !bowBonusDamage.equals("d");
            if (hasBowValues) {
                // bowDrawSpeed holds the shown reciprocal, as loadMaterial made it, so it is turned
                // back; "d" and text that is not a number are stored as they are.
                stats.bowDrawSpeed = bowDrawSpeed;
                try {
                    stats.bowDrawSpeed = String.valueOf(1.0 / Double.parseDouble(bowDrawSpeed));
                } catch (NumberFormatException e) {
                    // stored as it is
                }
                stats.bowRange = bowRange;
                stats.bowBonusDamage = bowBonusDamage;
                hasAnyNonD = true;
            } else {
                stats.bowDrawSpeed = "d";
                stats.bowRange = "d";
                stats.bowBonusDamage = "d";
            }
        }
        
        if (hasShaft) {
            boolean hasShaftValues = !shaftModifier.equals("d") || !shaftBonusAmmo.equals("d");
            if (hasShaftValues) {
                stats.shaftModifier = shaftModifier;
                stats.shaftBonusAmmo = shaftBonusAmmo;
                hasAnyNonD = true;
            } else {
                stats.shaftModifier = "d";
                stats.shaftBonusAmmo = "d";
            }
        }
        
        if (hasBowstring) {
            if (!bowstringModifier.equals("d")) {
                stats.bowstringModifier = bowstringModifier;
                hasAnyNonD = true;
            } else {
                stats.bowstringModifier = "d";
            }
        }
        
        if (hasFletching) {
            boolean hasFletchingValues = !fletchingAccuracy.equals("d") || !fletchingModifier.equals("d");
            if (hasFletchingValues) {
                stats.fletchingAccuracy = fletchingAccuracy;
                stats.fletchingModifier = fletchingModifier;
                hasAnyNonD = true;
            } else {
                stats.fletchingAccuracy = "d";
                stats.fletchingModifier = "d";
            }
        }
        
        // hasAnyNonD only looks at flagged parts. When every flagged part is all "d", the whole
        // entry is removed, which also drops any non-"d" values that parts without a flag had kept
        // in the old override.
        if (hasAnyNonD) {
            ConfigManager.get().toolMaterialOverrides.put(currentMaterialId, stats);
        } else {
            ConfigManager.get().toolMaterialOverrides.remove(currentMaterialId);
        }
        
        ConfigManager.save();
    }
    
    /**
     * True only when all fifteen override fields equal "d". It covers head (4), handle (2), extra
     * (1), bow (3), shaft (2), bowstring (1) and fletching (2).
     */
    private boolean isAllD(ToolMaterialStats stats) {
        return stats.headDurability.equals("d") && stats.headMiningSpeed.equals("d") && stats.headAttack.equals("d") && stats.headHarvestLevel.equals("d") &&
               stats.handleModifier.equals("d") && stats.handleDurability.equals("d") &&
               stats.extraDurability.equals("d") &&
               stats.bowDrawSpeed.equals("d") && stats.bowRange.equals("d") && stats.bowBonusDamage.equals("d") &&
               stats.shaftModifier.equals("d") && stats.shaftBonusAmmo.equals("d") &&
               stats.bowstringModifier.equals("d") &&
               stats.fletchingAccuracy.equals("d") && stats.fletchingModifier.equals("d");
    }
    
    /**
     * Builds one fresh list for each supported part, including the four tool tabs, so traitsByPart
     * is replaced rather than merged. Saved lists for parts that are not supported at the moment
     * are ignored.
     */
    @Override
    protected void loadTraitsForMaterial() {
        // 初始化 traitsByPart
        traitsByPart = new HashMap<>();
        for (String part : getSupportedParts()) {
            traitsByPart.put(part, new ArrayList<>());
        }
        
        // The default empty map is not stored, so a material with no saved traits leaves the
        // materialTraits config unchanged.
        Map<String, List<String>> savedTraits = ConfigManager.get().materialTraits.getOrDefault(currentMaterialId, new HashMap<>());
        for (Map.Entry<String, List<String>> entry : savedTraits.entrySet()) {
            String part = entry.getKey();
            if (traitsByPart.containsKey(part)) {
                traitsByPart.get(part).addAll(entry.getValue());
            }
        }
        
        if (currentMaterial != Material.UNKNOWN) {
            for (String part : traitsByPart.keySet()) {
                // A saved non-empty list replaces the material's own traits for that part
                // entirely. A missing or empty list falls back to the traits the material declares
                // for the matching stat type. Because saveTraitsForPart deletes empty lists,
                // removing every trait from a part brings the material's defaults back on the next
                // load.
                if (!savedTraits.containsKey(part) || savedTraits.get(part).isEmpty()) {
                    String statType = getStatTypeForPart(part);
                    // Only the seven stat parts map to a stat type. The admin and modifier tabs
                    // get null here, so their lists stay empty.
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
        }
        
        // Removes duplicates while keeping the first-seen order, so [a, b, a] becomes [a, b]. Each
        // list is cleared and refilled in place, so the list objects stored in traitsByPart stay
        // the same.
        for (List<String> list : traitsByPart.values()) {
            Set<String> set = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(set);
        }
    }
    
    /**
     * Maps each of the seven stat parts to the stat type of the same name, and returns null for
     * every other tab. A null result makes loadTraitsForMaterial skip the material's default
     * traits for that tab.
     */
    private String getStatTypeForPart(String part) {
        switch (part) {
            case "head": return "head";
            case "handle": return "handle";
            case "extra": return "extra";
            case "bow": return "bow";
            case "shaft": return "shaft";
            case "bowstring": return "bowstring";
            case "fletching": return "fletching";
            default: return null;
        }
    }
    
    /**
     * Creates the material's trait map in config if it is missing. It then strips null and
     * "shiba_empty" entries from the in-memory list, which changes the shown list as well. An
     * empty list removes the part's key, and a non-empty one is stored as a copy, so later edits
     * to traitsByPart reach config only through another call. Config is saved even when the part
     * has no list.
     */
    @Override
    protected void saveTraitsForPart(String part) {
        Map<String, List<String>> allTraits = ConfigManager.get().materialTraits.computeIfAbsent(currentMaterialId, k -> new HashMap<>());
        if (traitsByPart.containsKey(part)) {
            List<String> partTraits = traitsByPart.get(part);
            partTraits.removeIf(tid -> tid == null || tid.equals("shiba_empty"));
            if (partTraits.isEmpty()) {
                allTraits.remove(part);
            } else {
                allTraits.put(part, new ArrayList<>(partTraits));
            }
        }
        ConfigManager.save();
    }
    
    /**
     * The order of this list is the tab order, and build uses positions in it as tab indices.
     * Flagged stat parts come first in a fixed order, followed by the four tool tabs, which are
     * always added. A change to any flag therefore shifts the index of the tabs after it.
     */
    @Override
    protected List<String> getSupportedParts() {
        List<String> parts = new ArrayList<>();
        if (hasHead) parts.add("head");
        if (hasHandle) parts.add("handle");
        if (hasExtra) parts.add("extra");
        if (hasBow) parts.add("bow");
        if (hasShaft) parts.add("shaft");
        if (hasBowstring) parts.add("bowstring");
        if (hasFletching) parts.add("fletching");
        parts.add("admin");
        parts.add("modifier_edit");
        parts.add("trait_to_modifier");
        parts.add("modifier_to_trait");
        return parts;
    }
    
    /**
     * Translates the known parts through I18n keys. Any other part name is returned unchanged, so
     * an unknown tab shows its raw ID.
     */
    @Override
    protected String getTabName(String part) {
        switch (part) {
            case "head": return I18n.func_135052_a("shiba.tab.head");
            case "handle": return I18n.func_135052_a("shiba.tab.handle");
            case "extra": return I18n.func_135052_a("shiba.tab.extra");
            case "bow": return I18n.func_135052_a("shiba.tab.bow");
            case "shaft": return I18n.func_135052_a("shiba.tab.shaft");
            case "bowstring": return I18n.func_135052_a("shiba.tab.bowstring");
            case "fletching": return I18n.func_135052_a("shiba.tab.fletching");
            case "admin": return I18n.func_135052_a("shiba.tab.admin");
            case "modifier_edit": return I18n.func_135052_a("shiba.tab.modifier_edit");
            case "trait_to_modifier": return I18n.func_135052_a("shiba.tab.trait_to_modifier");
            case "modifier_to_trait": return I18n.func_135052_a("shiba.tab.modifier_to_trait");
            default: return part;
        }
    }
    
    /**
     * Returns the y below the last row drawn. A part that is unknown or not flagged adds nothing
     * and returns y unchanged. Row callbacks store the typed text without checking it and save
     * straight away, so an edit takes effect in config as soon as the row reports it.
     */
    @Override
    protected int buildPartEditor(ArrayList<BookElement> list, int y, String part) {
        if (part.equals("admin")) {
            return buildAdminEditor(list, y);
        }
        
        switch (part) {
            case "head":
                if (hasHead) {
                    // Each row adds its own height to y, so the rows of a part stack in the order
                    // written here.
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.durability"), headDur, (val) -> { headDur = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.mining_speed"), headSpeed, (val) -> { headSpeed = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.attack"), headAttack, (val) -> { headAttack = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.harvest_level"), headLevel, (val) -> { headLevel = val; saveCurrentStats(); });
                }
                break;
            case "handle":
                if (hasHandle) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.modifier"), handleMod, (val) -> { handleMod = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.durability"), handleDur, (val) -> { handleDur = val; saveCurrentStats(); });
                }
                break;
            case "extra":
                if (hasExtra) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.extra_durability"), extraDur, (val) -> { extraDur = val; saveCurrentStats(); });
                }
                break;
            case "bow":
                if (hasBow) {
                    // Typed draw speed is kept as shown, like the loaded value, and saveCurrentStats
                    // stores its reciprocal, so entering 2 saves 0.5. Zero, negative and unparsable
                    // input leave bowDrawSpeed as it was, but saveCurrentStats still runs.
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.draw_speed"), bowDrawSpeed, (val) -> {
                        if (val.equals("d")) {
                            bowDrawSpeed = "d";
                        } else {
                            try {
                                double seconds = Double.parseDouble(val);
                                if (seconds > 0) {
                                    bowDrawSpeed = val;
                                } else {
                                    throw new NumberFormatException();
                                }
                            } catch (NumberFormatException e) {
                                // keep original
                            }
                        }
                        saveCurrentStats();
                    });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.range"), bowRange, (val) -> { bowRange = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.bonus_damage"), bowBonusDamage, (val) -> { bowBonusDamage = val; saveCurrentStats(); });
                }
                break;
            case "shaft":
                if (hasShaft) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.modifier"), shaftModifier, (val) -> { shaftModifier = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.bonus_ammo"), shaftBonusAmmo, (val) -> { shaftBonusAmmo = val; saveCurrentStats(); });
                }
                break;
            case "bowstring":
                if (hasBowstring) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.modifier"), bowstringModifier, (val) -> { bowstringModifier = val; saveCurrentStats(); });
                }
                break;
            case "fletching":
                if (hasFletching) {
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.accuracy"), fletchingAccuracy, (val) -> { fletchingAccuracy = val; saveCurrentStats(); });
                    y = buildStatRow(list, y, I18n.func_135052_a("shiba.stat.modifier"), fletchingModifier, (val) -> { fletchingModifier = val; saveCurrentStats(); });
                }
                break;
        }
        
        return y;
    }
    
    /**
     * Lays out the seven part buttons in rows. A part the material lacks gets one wider add
     * button. A part it has gets a narrow label button and an "X" button, and both of these remove
     * the part. px moves 50 per part whichever kind of button is drawn, and wraps back to 15 on a
     * new row 18 lower once it passes GuiBook.PAGE_WIDTH - 30.
     */
    @Override
    protected int buildAdminEditor(ArrayList<BookElement> list, int y) {
        // 标题
        list.add(new ElementText(15, y, 180, 10, 
            I18n.func_135052_a("shiba.admin.add_part_to", getMaterialDisplayName(currentMaterial))));
        y += 16;
        
        // 移除全部按钮
        list.add(new SimpleButton(15, y, 80, 14, 
            I18n.func_135052_a("shiba.admin.remove_all_parts"), 
            () -> {
                removeAllPartsFromMaterial();
                ToolMaterialEditorPage.this.refreshPage();
            }));
        y += 20;
        
        // Same order as the stat parts in getSupportedParts, so the admin buttons line up with the
        // tab order.
        String[] parts = {"head", "handle", "extra", "bow", "shaft", "bowstring", "fletching"};
        int px = 15;
        
        for (String partName : parts) {
            boolean alreadyHas = false;
            switch (partName) {
                case "head": alreadyHas = hasHead; break;
                case "handle": alreadyHas = hasHandle; break;
                case "extra": alreadyHas = hasExtra; break;
                case "bow": alreadyHas = hasBow; break;
                case "shaft": alreadyHas = hasShaft; break;
                case "bowstring": alreadyHas = hasBowstring; break;
                case "fletching": alreadyHas = hasFletching; break;
                default: break;
            }
            
            if (!alreadyHas) {
                // 添加按钮
                list.add(new PartButton(px, y, 45, 14, getTabName(partName), 
                    () -> {
                        addPartToMaterial(currentMaterial, partName);
                        ToolMaterialEditorPage.this.refreshPage();
                    }));
                px += 50;
            } else {
                // 移除按钮
                list.add(new PartButton(px, y, 30, 14, getTabName(partName), 
                    () -> {
                        removePartFromMaterial(currentMaterial, partName);
                        ToolMaterialEditorPage.this.refreshPage();
                    }));
                // X 按钮
                list.add(new SimpleButton(px + 32, y, 14, 14, "X", 
                    () -> {
                        removePartFromMaterial(currentMaterial, partName);
                        ToolMaterialEditorPage.this.refreshPage();
                    }));
                px += 50;
            }
            
            // The wrap is checked after px has moved on. A button can therefore start at any px up
            // to PAGE_WIDTH - 30 before the next one moves to a new row.
            if (px > GuiBook.PAGE_WIDTH - 30) {
                px = 15;
                y += 18;
            }
        }
        
        // The notice is shown only when all seven flags are true, which means every button above
        // was a remove button.
        boolean allHave = hasHead && hasHandle && hasExtra && hasBow && hasShaft && hasBowstring && hasFletching;
        if (allHave) {
            y += 20;
            // 已添加全部部件提示
            list.add(new ElementText(15, y, 180, 10, 
                I18n.func_135052_a("shiba.admin.all_parts_added")));
            y += 20;
        }
        
        // The 10 extra pixels of padding keep the following section clear of the last button row.
        return y + 10;
    }
    
    /**
     * Replaces the current screen with the material picker. On a pick, the index is set from the
     * material's position in materials (which is -1 if it is not in the list), the material is
     * loaded and the page is rebuilt. The picker is also given openMaterialCreator so that a new
     * material can be started from it.
     */
    @Override
    protected void openMaterialSelector() {
        Minecraft.func_71410_x().func_147108_a(new MaterialSelectionGui(guiBook, materials,
            (material) -> {
                this.materialIndex = materials.indexOf(material);
                loadMaterial(material.getIdentifier());
                ToolMaterialEditorPage.this.refreshPage();
            }, this::openMaterialCreator));
    }
    
    /**
     * Opens the creator screen, and hands every field it collects to registerNewMaterial before
     * rebuilding the page.
     */
    @Override
    protected void openMaterialCreator() {
        Minecraft.func_71410_x().func_147108_a(new MaterialCreatorGui(guiBook, (id, name, color, itemId, value, temperature, craftable, castable, meltable) -> {
            registerNewMaterial(id, name, color, itemId, value, temperature, craftable, castable, meltable);
            ToolMaterialEditorPage.this.refreshPage();
        }));
    }
    
    /**
     * Works as a toggle. Picking a trait the part already lists removes it, and picking any other
     * trait appends it, after which the list is saved and the page refreshed. A part with no list
     * in traitsByPart ignores the pick and saves nothing.
     */
    @Override
    protected void openTraitSelector(String part) {
        Minecraft.func_71410_x().func_147108_a(new TraitSelectionGui(currentMaterial, part, 
            (traitId) -> {
                List<String> partTraits = traitsByPart.get(part);
                if (partTraits != null) {
                    if (partTraits.contains(traitId)) {
                        partTraits.remove(traitId);
                    } else {
                        partTraits.add(traitId);
                    }
                    saveTraitsForPart(part);
                    ToolMaterialEditorPage.this.refreshPage();
                }
            }));
    }
    
    /**
     * Adds default stats to the live registry material only if the part is missing, and sets the
     * matching flag and text fields to the same defaults. If the part already exists, no stats
     * change, yet the method still saves, reloads traits and reports success. Any exception is
     * logged and shown as a message instead of being passed on.
     */
    private void addPartToMaterial(Material material, String part) {
        if (material == Material.UNKNOWN) return;
        Shiba.logger.info("Adding part {} to material {}", part, material.getIdentifier());
        
        try {
            switch (part) {
                case "head":
                    if (!material.hasStats("head")) {
                        // The text fields repeat the constructor values (durability 500, speed
                        // 6.0, attack 2.0, harvest level 2), so the new override and the live
                        // stats match.
                        material.addStats(new HeadMaterialStats(500, 6.0f, 2.0f, 2));
                        hasHead = true;
                        headDur = "500";
                        headSpeed = "6.0";
                        headAttack = "2.0";
                        headLevel = "2";
                    }
                    break;
                case "handle":
                    if (!material.hasStats("handle")) {
                        material.addStats(new HandleMaterialStats(1.0f, 200));
                        hasHandle = true;
                        handleMod = "1.0";
                        handleDur = "200";
                    }
                    break;
                case "extra":
                    if (!material.hasStats("extra")) {
                        material.addStats(new ExtraMaterialStats(200));
                        hasExtra = true;
                        extraDur = "200";
                    }
                    break;
                case "bow":
                    if (!material.hasStats("bow")) {
                        material.addStats(new BowMaterialStats(1.0f, 1.0f, 0.0f));
                        hasBow = true;
                        // The shown "1.0" is stored as 1 / 1.0 = 1.0, so the display reciprocal
                        // leaves this default unchanged.
                        bowDrawSpeed = "1.0";
                        bowRange = "1.0";
                        bowBonusDamage = "0.0";
                    }
                    break;
                case "shaft":
                    if (!material.hasStats("shaft")) {
                        material.addStats(new ArrowShaftMaterialStats(1.0f, 0));
                        hasShaft = true;
                        shaftModifier = "1.0";
                        // Bonus ammo is written as "0" without a decimal point, to match the int
                        // passed to the constructor.
                        shaftBonusAmmo = "0";
                    }
                    break;
                case "bowstring":
                    if (!material.hasStats("bowstring")) {
                        material.addStats(new BowStringMaterialStats(1.0f));
                        hasBowstring = true;
                        bowstringModifier = "1.0";
                    }
                    break;
                case "fletching":
                    if (!material.hasStats("fletching")) {
                        material.addStats(new FletchingMaterialStats(1.0f, 1.0f));
                        hasFletching = true;
                        fletchingAccuracy = "1.0";
                        fletchingModifier = "1.0";
                    }
                    break;
            }
            
            // Persists the new values. saveCurrentStats only writes parts whose flag is true,
            // which the branch above has just set. Loading the traits again gives the new part its
            // list, so the trait picker takes it.
            saveCurrentStats();
            loadTraitsForMaterial();
            refreshPage();
            showMessage("Successfully added " + getTabName(part) + " part to " + getMaterialDisplayName(material));
            
        } catch (Exception e) {
            Shiba.logger.error("Failed to add part", e);
            showMessage("Failed to add part: " + e.getMessage());
        }
    }
    
    /**
     * Never changes the registry material. It only writes "d" overrides for the part, clears its
     * flag and fields so its tab disappears, and deletes its saved traits. Because the material
     * still has the stats, the next loadMaterial sets the flag again from hasStats, which is why
     * the message asks for a restart.
     */
    private void removePartFromMaterial(Material material, String part) {
        if (material == Material.UNKNOWN) return;
        
        ToolMaterialStats stats = ConfigManager.get().toolMaterialOverrides.get(currentMaterialId);
        // With no existing override, the material's current stats for every part are first copied
        // in as explicit values. This is done before the chosen part is reset to "d".
        if (stats == null) {
            stats = new ToolMaterialStats();
            if (material.hasStats("head")) {
                HeadMaterialStats head = (HeadMaterialStats)material.getStats("head");
                stats.headDurability = String.valueOf(head.durability);
                stats.headMiningSpeed = String.valueOf(head.miningspeed);
                stats.headAttack = String.valueOf(head.attack);
                stats.headHarvestLevel = String.valueOf(head.harvestLevel);
            }
            if (material.hasStats("handle")) {
                HandleMaterialStats handle = (HandleMaterialStats)material.getStats("handle");
                stats.handleModifier = String.valueOf(handle.modifier);
                stats.handleDurability = String.valueOf(handle.durability);
            }
            if (material.hasStats("extra")) {
                ExtraMaterialStats extra = (ExtraMaterialStats)material.getStats("extra");
                stats.extraDurability = String.valueOf(extra.extraDurability);
            }
            if (material.hasStats("bow")) {
                BowMaterialStats bow = (BowMaterialStats)material.getStats("bow");
                stats.bowDrawSpeed = String.valueOf(bow.drawspeed);
                stats.bowRange = String.valueOf(bow.range);
                stats.bowBonusDamage = String.valueOf(bow.bonusDamage);
            }
            if (material.hasStats("shaft")) {
                ArrowShaftMaterialStats shaft = (ArrowShaftMaterialStats)material.getStats("shaft");
                stats.shaftModifier = String.valueOf(shaft.modifier);
                stats.shaftBonusAmmo = String.valueOf(shaft.bonusAmmo);
            }
            if (material.hasStats("bowstring")) {
                BowStringMaterialStats bowstring = (BowStringMaterialStats)material.getStats("bowstring");
                stats.bowstringModifier = String.valueOf(bowstring.modifier);
            }
            if (material.hasStats("fletching")) {
                FletchingMaterialStats fletching = (FletchingMaterialStats)material.getStats("fletching");
                stats.fletchingAccuracy = String.valueOf(fletching.accuracy);
                stats.fletchingModifier = String.valueOf(fletching.modifier);
            }
        }
        
        switch (part) {
            case "head":
                stats.headDurability = "d";
                stats.headMiningSpeed = "d";
                stats.headAttack = "d";
                stats.headHarvestLevel = "d";
                hasHead = false;
                headLevel = "d";
                headAttack = "d";
                headSpeed = "d";
                headDur = "d";
                break;
            case "handle":
                stats.handleModifier = "d";
                stats.handleDurability = "d";
                hasHandle = false;
                handleDur = "d";
                handleMod = "d";
                break;
            case "extra":
                stats.extraDurability = "d";
                hasExtra = false;
                extraDur = "d";
                break;
            case "bow":
                stats.bowDrawSpeed = "d";
                stats.bowRange = "d";
                stats.bowBonusDamage = "d";
                hasBow = false;
                bowBonusDamage = "d";
                bowRange = "d";
                bowDrawSpeed = "d";
                break;
            case "shaft":
                stats.shaftModifier = "d";
                stats.shaftBonusAmmo = "d";
                hasShaft = false;
                shaftBonusAmmo = "d";
                shaftModifier = "d";
                break;
            case "bowstring":
                stats.bowstringModifier = "d";
                hasBowstring = false;
                bowstringModifier = "d";
                break;
            case "fletching":
                stats.fletchingAccuracy = "d";
                stats.fletchingModifier = "d";
                hasFletching = false;
                fletchingModifier = "d";
                fletchingAccuracy = "d";
                break;
            // An unknown part name returns here, before anything is saved or any traits are
            // deleted.
            default: return;
        }
        
        ConfigManager.get().toolMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();
        
        // The trait list is removed in a second step, and config is saved again only when the
        // material had a saved trait map.
        Map<String, List<String>> traitsMap = ConfigManager.get().materialTraits.get(currentMaterialId);
        if (traitsMap != null) {
            traitsMap.remove(part);
            ConfigManager.save();
        }
        
        showMessage("Removed " + getTabName(part) + " part, restart to apply changes");
        refreshPage();
    }
    
    /**
     * Registration needs an ID that is not empty and not yet registered, and a failed check shows
     * a message and stops. The new material gets default head, handle and extra stats, and its
     * name and definition are saved to config. Entries are then written to tweakersconstruct.cfg,
     * the new material is selected, and a delayed reload runs afterwards. The meltable argument is
     * passed in but not used by this method.
     */
    private void registerNewMaterial(String id, String name, String color, String itemId, int value, int temperature,
                                      boolean craftable, boolean castable, boolean meltable) {
        if (id == null || id.isEmpty()) {
            showMessage("Material ID cannot be empty");
            return;
        }
        
        Material existing = TinkerRegistry.getMaterial(id);
        if (existing != Material.UNKNOWN) {
            showMessage("Material " + id + " already exists");
            return;
        }
        
        // The colour defaults to white. Text with a "0x" or "0X" prefix is decoded, and anything
        // else is read as bare hex, so "FF8800" becomes 16746496. Text that does not parse, such
        // as "#FF8800", shows a message and leaves white in place while registration continues.
        int colorInt = 0xFFFFFF;
        if (color != null && !color.isEmpty()) {
            try {
                if (color.startsWith("0x") || color.startsWith("0X")) {
                    colorInt = Integer.decode(color);
                } else {
                    colorInt = Integer.parseInt(color, 16);
                }
            } catch (NumberFormatException e) {
                showMessage("Invalid color format, using white");
            }
        }
        
        try {
            CustomMaterial newMaterial = new CustomMaterial(id, colorInt);
            newMaterial.setCustomName(name);
            newMaterial.setCraftable(craftable);
            newMaterial.setCastable(castable);
            TinkerRegistry.addMaterial(newMaterial);
            // These three stat values are the same ones saveDefaultStatTweaks writes as the first
            // seven fields of its config line.
            newMaterial.addStats(new HeadMaterialStats(500, 6.0f, 2.0f, 2));
            newMaterial.addStats(new HandleMaterialStats(1.0f, 200));
            newMaterial.addStats(new ExtraMaterialStats(200));
            
            ConfigManager.get().customMaterialNames.put(id, name);
            MaterialDefinition def = new MaterialDefinition();
            def.craftable = craftable;
            def.castable = castable;
            def.temperature = temperature;
            ConfigManager.get().materialDefinitions.put(id, def);
            ConfigManager.save();
            
            writeMaterialToTweakersConfig(id, itemId, value);
            saveDefaultStatTweaks(id);
            
            refreshMaterialsList();
            // This assumes the new material sits last in the refreshed list. The reload pass below
            // looks the ID up again and corrects the index if it is elsewhere.
            materialIndex = materials.size() - 1;
            loadMaterial(id);
            
            showMessage("Material " + name + " registered successfully");
            showMessage("Hot reloading...");
            
            // A separate thread waits 200 ms and then queues the reload as a scheduled task on
            // Minecraft's client thread, so config loading, material reloading and the page
            // refresh run there. An interrupted sleep is ignored and the reload still goes ahead.
            new Thread(() -> {
                try { Thread.sleep(200); } catch (InterruptedException e) {}
                Minecraft.func_71410_x().func_152344_a(() -> {
                    ConfigManager.load();
                    MaterialReloader.reloadAllMaterials();
                    refreshMaterialsList();
                    // If the ID is not found after the reload, materialIndex keeps its previous
                    // value, while loadMaterial still switches to the new ID.
                    for (int i = 0; i < materials.size(); i++) {
                        if (materials.get(i).getIdentifier().equals(id)) {
                            materialIndex = i;
                            break;
                        }
                    }
                    loadMaterial(id);
                    ToolMaterialEditorPage.this.refreshPage();
                    showMessage("Material " + name + " is now active!");
                });
            }).start();
            
        } catch (Exception e) {
            Shiba.logger.error("Failed to register material", e);
            showMessage("Registration failed: " + e.getMessage());
        }
    }
    
    /**
     * Appends a "Material Additions" entry built as ID, 1, value, item ID, 0, joined by colons.
     * For example, "ruby" with value 144 and item "minecraft:diamond" gives
     * "ruby:1:144:minecraft:diamond:0". Nothing is written when the item ID is empty or the file
     * does not exist, and an exact duplicate entry is not added again.
     */
    private void writeMaterialToTweakersConfig(String materialId, String itemId, int value) {
        if (itemId == null || itemId.isEmpty()) {
            Shiba.logger.warn("Item ID is empty, skipping Material Additions write");
            return;
        }
        
        File configFile = new File("config/tweakersconstruct.cfg");
        if (!configFile.exists()) {
            Shiba.logger.warn("tweakersconstruct.cfg not found");
            return;
        }
        
        Configuration config = new Configuration(configFile);
        config.load();
        
        // The category name is used exactly as it stands, so it must match the spelling of the key
        // in the existing file.
        String category = "miscelleaneous";
        String key = "Material Additions";
        String newEntry = materialId + ":1:" + value + ":" + itemId + ":0";
        
        // Forge's Configuration.get creates the property with the given empty default if it is
        // missing, so a first write starts from an empty list.
        String[] current = config.get(category, key, new String[0]).getStringList();
        for (String entry : current) {
            if (entry.equals(newEntry)) {
                config.save();
                return;
            }
        }
        
        String[] newList = Arrays.copyOf(current, current.length + 1);
        newList[current.length] = newEntry;
        config.get(category, key, new String[0]).set(newList);
        config.save();
        Shiba.logger.info("Written to Material Additions: " + newEntry);
    }
    
    /**
     * Appends a "Stat Tweaks" line for the material unless an existing entry already starts with
     * the ID followed by a colon. For example, "ruby:" does not match an entry for "ruby_gem", so
     * that material still gets its own line. The method returns silently when the file does not
     * exist.
     */
    private void saveDefaultStatTweaks(String materialId) {
        File configFile = new File("config/tweakersconstruct.cfg");
        if (!configFile.exists()) return;
        
        Configuration config = new Configuration(configFile);
        config.load();
        String category = "stat tweaks";
        String key = "Stat Tweaks";
        String[] current = config.get(category, key, new String[0]).getStringList();
        
        for (String entry : current) {
            if (entry.startsWith(materialId + ":")) {
                config.save();
                return;
            }
        }
        
        // The first seven values after the ID repeat the head (500, 6.0, 2.0, 2), handle (1.0,
        // 200) and extra (200) defaults given to the new material. The remaining eight are "d".
        String newEntry = materialId + ":500:6.0:2.0:2:1.0:200:200:d:d:d:d:d:d:d:d";
        String[] newList = Arrays.copyOf(current, current.length + 1);
        newList[current.length] = newEntry;
        config.get(category, key, new String[0]).set(newList);
        config.save();
    }
    
    /**
     * Draws the title, the material navigation row, one tab per supported part, and then either a
     * tool editor or the stats and traits sections for the selected part. Everything drawn depends
     * on the flags and traitsByPart, which come from the last loadMaterial call.
     */
    @Override
    public void build(BookData book, ArrayList<BookElement> list, boolean rightSide) {
        String displayName = getMaterialDisplayName(currentMaterial);
        
        // 编辑器标题
        addTitle(list, I18n.func_135052_a("shiba.title.editor") + " - " + displayName);
        
        int y = 25;
        
        // The arrows wrap around the list. With 5 materials, index 0 goes back to 4 and index 4
        // goes forward to 0. The targets are worked out when the page is built and captured by the
        // buttons.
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
            // 错误信息
            list.add(new ElementText(15, y + 20, 150, 10, 
                I18n.func_135052_a("shiba.error.no_parts")));
            return;
        }
        
        // After a part is removed the tab list can shrink, so an index past the end falls back to
        // the first tab rather than failing in the get below.
        if (selectedTab >= supportedParts.size()) {
            selectedTab = 0;
        }
        
        int tx = 10;
        for (int i = 0; i < supportedParts.size(); i++) {
            final String part = supportedParts.get(i);
            final int tabIndex = i;
            String tabName = getTabName(part);
            list.add(new TabButton(tx, y, 35, 16, tabName, selectedTab == tabIndex,
                () -> {
                    selectedTab = tabIndex;
                    refreshPage();
                }));
            tx += 37;
        }
        
        y += 25;
        
        // The three modifier tabs return early and draw no stats or traits sections.
        String currentPart = supportedParts.get(selectedTab);
        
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
        
        // 统计数据可折叠部分
        list.add(new FoldableSection(15, y, "shiba.section.stats", 
            sectionExpanded.get("stats"), 
            () -> {
                sectionExpanded.put("stats", !sectionExpanded.get("stats"));
                refreshPage();
            }));
        y += 14;
        
        if (sectionExpanded.get("stats")) {
            y = buildPartEditor(list, y, currentPart);
        } else {
            // A folded section still moves y down by 5, so the traits header keeps a gap below it.
            y += 5;
        }
        
        y += 10;
        
        // The admin tab shows its part buttons inside the stats section but has no traits section.
        if (!currentPart.equals("admin")) {
            // 词条选择可折叠部分
            list.add(new FoldableSection(15, y, "shiba.section.traits", 
                sectionExpanded.get("traits"), 
                () -> {
                    sectionExpanded.put("traits", !sectionExpanded.get("traits"));
                    refreshPage();
                }));
            y += 14;
            
            if (sectionExpanded.get("traits")) {
                // 词条标题
                list.add(new ElementText(15, y, 100, 10, 
                    I18n.func_135052_a("shiba.traits.title") + " (" + getTabName(currentPart) + ")"));
                y += 12;
                
                int startX = 15;
                int startY = y;
                int buttonWidth = 80;
                int buttonHeight = 16;
                int verticalStep = buttonHeight;
                int maxPerColumn = 8;
                
                List<String> partTraits = traitsByPart.get(currentPart);
                if (partTraits != null && !partTraits.isEmpty()) {
                    int total = partTraits.size();
                    
                    for (int i = 0; i < total; i++) {
                        String tid = partTraits.get(i);
                        // Traits fill columns of 8 from top to bottom. For example, i = 10 gives
                        // column 1 and row 2, which is x = 15 + 85 = 100 and y = startY + 32.
                        int col = i / maxPerColumn;
                        int row = i % maxPerColumn;
                        int x = startX + col * (buttonWidth + 5);
                        int yPos = startY + row * verticalStep;
                        
                        list.add(new TraitButton(x, yPos, tid,
                            () -> {
                                // List.remove(Object) removes only the first matching ID. That is
                                // enough here because loadTraitsForMaterial has already removed
                                // duplicates.
                                List<String> traits = traitsByPart.get(currentPart);
                                if (traits != null) {
                                    traits.remove(tid);
                                    saveTraitsForPart(currentPart);
                                    refreshPage();
                                }
                            }));
                    }
                    
                    // The add button goes in the slot after the last trait. With 8 traits, the
                    // last index is 7 (column 0, row 7), so the next row would be 8, which wraps
                    // to row 0 of column 1.
                    int lastIndex = total - 1;
                    int lastCol = lastIndex / maxPerColumn;
                    int lastRow = lastIndex % maxPerColumn;
                    int nextRow = lastRow + 1;
                    int nextCol = lastCol;
                    if (nextRow >= maxPerColumn) {
                        nextRow = 0;
                        nextCol++;
                    }
                    int addX = startX + nextCol * (buttonWidth + 5);
                    int addY = startY + nextRow * verticalStep;
                    
                    list.add(new AddButton(addX, addY, () -> openTraitSelector(currentPart)));
                    
                    int totalHeight = ((total - 1) / maxPerColumn + 1) * verticalStep;
                    y = startY + totalHeight + 10;
                } else {
                    // With no traits, only the add button is drawn, at the first slot.
                    list.add(new AddButton(startX, startY, () -> openTraitSelector(currentPart)));
                    y = startY + buttonHeight + 10;
                }
            } else {
                y += 10;
            }
        }
    }
    
    /**
     * Resets every part at once in the same way removePartFromMaterial resets one. It writes an
     * override in which all fifteen fields are "d", clears every flag and field, and empties the
     * saved trait map. The registry material keeps its stats, so loadMaterial will flag its parts
     * again until a restart.
     */
    private void removeAllPartsFromMaterial() {
        if (currentMaterial == Material.UNKNOWN) return;
        
        // When no override exists, the material's stats are copied in first, but all of them are
        // then overwritten with "d" below.
        ToolMaterialStats stats = ConfigManager.get().toolMaterialOverrides.get(currentMaterialId);
        if (stats == null) {
            stats = new ToolMaterialStats();
            if (currentMaterial.hasStats("head")) {
                HeadMaterialStats head = (HeadMaterialStats)currentMaterial.getStats("head");
                stats.headDurability = String.valueOf(head.durability);
                stats.headMiningSpeed = String.valueOf(head.miningspeed);
                stats.headAttack = String.valueOf(head.attack);
                stats.headHarvestLevel = String.valueOf(head.harvestLevel);
            }
            if (currentMaterial.hasStats("handle")) {
                HandleMaterialStats handle = (HandleMaterialStats)currentMaterial.getStats("handle");
                stats.handleModifier = String.valueOf(handle.modifier);
                stats.handleDurability = String.valueOf(handle.durability);
            }
            if (currentMaterial.hasStats("extra")) {
                ExtraMaterialStats extra = (ExtraMaterialStats)currentMaterial.getStats("extra");
                stats.extraDurability = String.valueOf(extra.extraDurability);
            }
            if (currentMaterial.hasStats("bow")) {
                BowMaterialStats bow = (BowMaterialStats)currentMaterial.getStats("bow");
                stats.bowDrawSpeed = String.valueOf(bow.drawspeed);
                stats.bowRange = String.valueOf(bow.range);
                stats.bowBonusDamage = String.valueOf(bow.bonusDamage);
            }
            if (currentMaterial.hasStats("shaft")) {
                ArrowShaftMaterialStats shaft = (ArrowShaftMaterialStats)currentMaterial.getStats("shaft");
                stats.shaftModifier = String.valueOf(shaft.modifier);
                stats.shaftBonusAmmo = String.valueOf(shaft.bonusAmmo);
            }
            if (currentMaterial.hasStats("bowstring")) {
                BowStringMaterialStats bowstring = (BowStringMaterialStats)currentMaterial.getStats("bowstring");
                stats.bowstringModifier = String.valueOf(bowstring.modifier);
            }
            if (currentMaterial.hasStats("fletching")) {
                FletchingMaterialStats fletching = (FletchingMaterialStats)currentMaterial.getStats("fletching");
                stats.fletchingAccuracy = String.valueOf(fletching.accuracy);
                stats.fletchingModifier = String.valueOf(fletching.modifier);
            }
        }
        
        stats.headDurability = "d";
        stats.headMiningSpeed = "d";
        stats.headAttack = "d";
        stats.headHarvestLevel = "d";
        stats.handleModifier = "d";
        stats.handleDurability = "d";
        stats.extraDurability = "d";
        stats.bowDrawSpeed = "d";
        stats.bowRange = "d";
        stats.bowBonusDamage = "d";
        stats.shaftModifier = "d";
        stats.shaftBonusAmmo = "d";
        stats.bowstringModifier = "d";
        stats.fletchingAccuracy = "d";
        stats.fletchingModifier = "d";
        
        hasFletching = false;
        hasBowstring = false;
        hasShaft = false;
        hasBow = false;
        hasExtra = false;
        hasHandle = false;
        hasHead = false;
        headLevel = "d";
        headAttack = "d";
        headSpeed = "d";
        headDur = "d";
        handleDur = "d";
        handleMod = "d";
        extraDur = "d";
        bowBonusDamage = "d";
        bowRange = "d";
        bowDrawSpeed = "d";
        shaftBonusAmmo = "d";
        shaftModifier = "d";
        bowstringModifier = "d";
        fletchingModifier = "d";
        fletchingAccuracy = "d";
        
        // The all-"d" override is stored rather than removed, so the material keeps an entry in
        // toolMaterialOverrides.
        ConfigManager.get().toolMaterialOverrides.put(currentMaterialId, stats);
        ConfigManager.save();
        
        Map<String, List<String>> traitsMap = ConfigManager.get().materialTraits.get(currentMaterialId);
        if (traitsMap != null) {
            // The trait map is emptied rather than removed, leaving an empty map under the
            // material ID. On the next load, every part therefore falls back to the material's own
            // traits.
            traitsMap.clear();
            ConfigManager.save();
        }
        
        showMessage("All parts removed, restart to apply changes");
        refreshPage();
    }
}
