/*
 * Rewrites Construct's Armory material stats and part traits in the Tinkers' Construct registry at
 * runtime, naming armory classes only through reflection, so nothing here links against that mod.
 * applyOverrides first replaces the core, plates and trim stats of each configured material,
 * passing the given numbers through the global nerf. It then rescales the remembered original
 * stats of every other visible material. applyTraits overwrites per-part trait lists, resolving
 * each id to a registered trait or to a wrapper trait built around a modifier. Two static caches,
 * of original stats and of wrappers, are shared by every instance, and both public methods return
 * at once when Construct's Armory is absent.
 */
package com.evrilix.shiba.override;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ArmorMaterialStats;
import com.evrilix.shiba.config.GlobalNerf;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.IMaterialStats;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.traits.ITrait;

public class ArmorOverrideManager {
    private final ShibaConfig config;
    private final GlobalNerf nerf;
    /**
     * Keyed by "wrapper_" plus the modifier id, so every trait id that resolves to the same
     * modifier gets one shared wrapper, across all instances of this class.
     */
    private static final Map<String, ITrait> wrapperCache = new HashMap<>();
    /**
     * Static, keyed by material id and part type: the stats an unconfigured material had the first
     * time the global nerf pass saw them, so every pass (init, postInit, reload) scales these.
     */
    private static final Map<String, Object> originalStats = new HashMap<>();
    /**
     * Stat-type keys for the three armor parts, read from ArmorMaterialType constants; they stay
     * null when Construct's Armory is not loaded, which is why both public methods check the mod
     * before using them.
     */
    private String coreType;
    private String platesType;
    private String trimType;

    public ArmorOverrideManager(ShibaConfig config) {
        this.config = config;
        // Holds the globalNerf object the config had at construction; every scaling call below
        // reads its percentages.
        this.nerf = config.globalNerf;
        initArmorTypes();
    }

    private void initArmorTypes() {
        if (!isConArmLoaded()) return;
        try {
            Class<?> armorMaterialType = Class.forName("c4.conarm.lib.materials.ArmorMaterialType");
            this.coreType = (String) armorMaterialType.getField("CORE").get(null);
            this.platesType = (String) armorMaterialType.getField("PLATES").get(null);
            this.trimType = (String) armorMaterialType.getField("TRIM").get(null);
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

    // ==================== 材料属性覆盖（应用全局削弱）====================

    public void applyOverrides() {
        if (!isConArmLoaded()) {
            Shiba.logger.info("Construct's Armory not loaded, skipping armor overrides");
            return;
        }
        Shiba.logger.info("========== Applying armor material overrides ==========");

        // Ids handled by the explicit override loop, collected so that the global nerf pass below
        // skips them; ids missing from the registry are never added.
        HashSet<String> configuredMaterials = new HashSet<>();
        for (Map.Entry<String, ArmorMaterialStats> entry : config.armorMaterialOverrides.entrySet()) {
            String materialId = entry.getKey();
            ArmorMaterialStats override = entry.getValue();
            Material material = TinkerRegistry.getMaterial(materialId);
            if (material == Material.UNKNOWN) {
                Shiba.logger.warn("Armor material not found: {}", materialId);
                continue;
            }

            Shiba.logger.info("Processing armor material: {}", materialId);
            configuredMaterials.add(materialId);

            // CORE
            if (hasAnyNonD(override.coreDurability, override.coreDefense)) {
                float dur = parseFloat(override.coreDurability, 0);
                float def = parseFloat(override.coreDefense, 0);
                // 应用全局削弱
                dur = StatNerfUtil.nerfArmorDurability(nerf, dur);
                def = StatNerfUtil.nerfArmorDefense(nerf, def);
                addCoreStatsRaw(material, dur, def);
                Shiba.logger.debug("Applied CORE override for {}", materialId);
            } else {
                // Removal acts on the material's private stats map, so after this the material has
                // no stats for that part type.
                removeStats(material, coreType);
                Shiba.logger.debug("Removed CORE stats for {} (all 'd')", materialId);
            }

            // PLATES
            if (hasAnyNonD(override.platesModifier, override.platesDurability, override.platesToughness)) {
                // An unset plates modifier defaults to 1.0, not 0 like the other values.
                float mod = parseFloat(override.platesModifier, 1.0f);
                float dur = parseFloat(override.platesDurability, 0);
                float tough = parseFloat(override.platesToughness, 0);
                // 应用全局削弱
                mod = StatNerfUtil.nerfArmorModifier(nerf, mod);
                dur = StatNerfUtil.nerfArmorDurability(nerf, dur);
                tough = StatNerfUtil.nerfArmorToughness(nerf, tough);
                addPlatesStatsRaw(material, mod, dur, tough);
                Shiba.logger.debug("Applied PLATES override for {}", materialId);
            } else {
                removeStats(material, platesType);
                Shiba.logger.debug("Removed PLATES stats for {} (all 'd')", materialId);
            }

            // TRIM
            if (hasAnyNonD(override.trimExtraDurability)) {
                float extra = parseFloat(override.trimExtraDurability, 0);
                // 应用全局削弱
                extra = StatNerfUtil.nerfArmorDurability(nerf, extra);
                addTrimStatsRaw(material, extra);
                Shiba.logger.debug("Applied TRIM override for {}", materialId);
            } else {
                removeStats(material, trimType);
                Shiba.logger.debug("Removed TRIM stats for {} (all 'd')", materialId);
            }
        }

        // 对未配置的材料应用全局削弱（从 TinkerRegistry 获取）
        if (nerf.armorDurability != 100 || nerf.armorDefense != 100 ||
                nerf.armorToughness != 100 || nerf.armorModifier != 100 || !originalStats.isEmpty()) {
            // This pass runs when at least one armor nerf percentage differs from 100, or when it
            // has kept originals. At 100 across the board, unconfigured materials keep (or get
            // back) their original stats.
            Shiba.logger.info("Applying global nerf to all armor materials...");
            // Hidden materials and Material.UNKNOWN are skipped along with the configured ids.
            for (Material material : TinkerRegistry.getAllMaterials()) {
                if (material == Material.UNKNOWN || material.isHidden()) continue;
                String id = material.getIdentifier();
                if (configuredMaterials.contains(id)) continue; // 已配置的跳过，因为上面已经处理过了

                // 应用全局削弱到原有属性（第一次遇到时保存的原始值）
                if (material.hasStats(coreType)) {
                    // The stats object fetched the first time this material and part were seen is
                    // returned, not the one the last pass added, so each pass (init, postInit,
                    // reload) scales the same original values rather than the values a previous
                    // pass wrote.
                    Object coreStats = originalStats(material, coreType);
                    // Null when the reflective getStats call failed; computeIfAbsent records no
                    // mapping for a null result, so the lookup is tried again on the next pass.
                    if (coreStats != null) {
                        // Field names are read by reflection from the stats object; a field that
                        // cannot be read counts as 0, which then goes through the nerf.
                        float dur = StatNerfUtil.nerfArmorDurability(nerf, getFloatField(coreStats, "durability"));
                        float def = StatNerfUtil.nerfArmorDefense(nerf, getFloatField(coreStats, "defense"));
                        addCoreStatsRaw(material, dur, def);
                    }
                }
                if (material.hasStats(platesType)) {
                    Object platesStats = originalStats(material, platesType);
                    if (platesStats != null) {
                        float mod = StatNerfUtil.nerfArmorModifier(nerf, getFloatField(platesStats, "modifier"));
                        float dur = StatNerfUtil.nerfArmorDurability(nerf, getFloatField(platesStats, "durability"));
                        float tough = StatNerfUtil.nerfArmorToughness(nerf, getFloatField(platesStats, "toughness"));
                        addPlatesStatsRaw(material, mod, dur, tough);
                    }
                }
                if (material.hasStats(trimType)) {
                    Object trimStats = originalStats(material, trimType);
                    if (trimStats != null) {
                        float extra = StatNerfUtil.nerfArmorDurability(nerf, getFloatField(trimStats, "extraDurability"));
                        addTrimStatsRaw(material, extra);
                    }
                }
            }
        }

        Shiba.logger.info("========== Armor material overrides applied ==========");
    }

    // ==================== 护甲特质覆盖（无需削弱）====================

    public void applyTraits() {
        if (!isConArmLoaded()) {
            Shiba.logger.info("Construct's Armory not loaded, skipping armor traits");
            return;
        }
        Shiba.logger.info("========== Applying armor traits (overwrite mode) ==========");

        // Material id, then part key, then the ordered list of trait ids for that part.
        Map<String, Map<String, List<String>>> traits = config.armorMaterialTraits;
        if (traits == null || traits.isEmpty()) {
            Shiba.logger.info("No armor traits configured");
            return;
        }

        for (Map.Entry<String, Map<String, List<String>>> entry : traits.entrySet()) {
            String materialId = entry.getKey();
            Material material = TinkerRegistry.getMaterial(materialId);
            if (material == Material.UNKNOWN) {
                Shiba.logger.warn("Material not found for armor traits: {}", materialId);
                continue;
            }

            for (Map.Entry<String, List<String>> partEntry : entry.getValue().entrySet()) {
                String part = partEntry.getKey();
                // The key "all" becomes a null part type. It drops the literal "core", "plates"
                // and "trim" lists, not the names read by reflection.
                String partType = part.equals("all") ? null : part;

                // 清空该部件类型的所有现有特质（覆盖模式）
                if (partType != null) {
                    // Overwrite mode: the existing list is emptied before new traits are added, so
                    // the configured ids replace what the material had rather than append to it.
                    // Ids that cannot be resolved are skipped after the clear, so the part can end
                    // with fewer traits than listed.
                    clearPartTraits(material, partType);
                } else {
                    // The part lists are dropped, so the parts fall back to the default list,
                    // which is emptied and then takes the traits below.
                    MaterialOverrideManager.dropPartTraits(material, "core");
                    MaterialOverrideManager.dropPartTraits(material, "plates");
                    MaterialOverrideManager.dropPartTraits(material, "trim");
                    clearPartTraits(material, null);
                }

                // 添加新的特质
                for (String traitId : partEntry.getValue()) {
                    // Each id goes through the full lookup chain, which may register a new wrapper
                    // trait in TinkerRegistry as a side effect.
                    ITrait trait = ensureTraitRegistered(traitId);
                    if (trait != null) {
                        // A null part type passes the trait to the material's default trait list.
                        material.addTrait(trait, partType);
                        Shiba.logger.info("Added armor trait {} to {} for part {}", traitId, materialId, partType);
                    } else {
                        Shiba.logger.warn("Cannot add armor trait {} to {}", traitId, materialId);
                    }
                }
            }
        }

        Shiba.logger.info("========== Armor traits applied ==========");
    }

    // ==================== 辅助方法（添加原始值，不应用削弱）====================

    private Object originalStats(Material material, String statType) {
        // The key is the material id, a colon, then the part type string; the first successful
        // lookup is kept for the life of the game.
        return originalStats.computeIfAbsent(material.getIdentifier() + ":" + statType, k -> getStatsObject(material, statType));
    }

    private Object getStatsObject(Material material, String statType) {
        try {
            // Material.getStats is looked up and invoked reflectively, and the returned object is
            // kept as a plain Object.
            Method getStatsMethod = Material.class.getMethod("getStats", String.class);
            return getStatsMethod.invoke(material, statType);
        } catch (Exception e) {
            // Any lookup or invocation failure is reported as null rather than thrown.
            return null;
        }
    }

    /**
     * Only fields declared on the stats object's own runtime class are found, so a field declared
     * in a superclass reads as 0. A failed float read is retried as an int read, and if both fail
     * the result is 0.
     */
    private float getFloatField(Object stats, String fieldName) {
        try {
            Field field = stats.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getFloat(stats);
        } catch (Exception e) {
            try {
                Field field = stats.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.getInt(stats);
            } catch (Exception e2) {
                return 0f;
            }
        }
    }

    /** 添加核心属性（接收原始值，无削弱） */
    private void addCoreStatsRaw(Material material, float durability, float defense) {
        try {
            // The armory constructor takes durability then defense, in that order; on any failure
            // the error is logged and the material keeps whatever stats it had.
            Class<?> coreClass = Class.forName("c4.conarm.lib.materials.CoreMaterialStats");
            Object coreStats = coreClass.getConstructor(float.class, float.class)
                    .newInstance(durability, defense);
            material.addStats((IMaterialStats) coreStats);
        } catch (Exception e) {
            Shiba.logger.error("Failed to add core stats", e);
        }
    }

    /** 添加板材属性（接收原始值，无削弱） */
    private void addPlatesStatsRaw(Material material, float modifier, float durability, float toughness) {
        try {
            // Constructor argument order is modifier, durability, toughness.
            Class<?> platesClass = Class.forName("c4.conarm.lib.materials.PlatesMaterialStats");
            Object platesStats = platesClass.getConstructor(float.class, float.class, float.class)
                    .newInstance(modifier, durability, toughness);
            material.addStats((IMaterialStats) platesStats);
        } catch (Exception e) {
            Shiba.logger.error("Failed to add plates stats", e);
        }
    }

    /** 添加饰边属性（接收原始值，无削弱） */
    private void addTrimStatsRaw(Material material, float extraDurability) {
        try {
            // Trim stats carry one value, the extra durability.
            Class<?> trimClass = Class.forName("c4.conarm.lib.materials.TrimMaterialStats");
            Object trimStats = trimClass.getConstructor(float.class)
                    .newInstance(extraDurability);
            material.addStats((IMaterialStats) trimStats);
        } catch (Exception e) {
            Shiba.logger.error("Failed to add trim stats", e);
        }
    }

    private float parseFloat(String val, float def) {
        // Null, "d" and text that does not parse all yield the default; e.g. "1.5" gives 1.5, and
        // "abc" gives the default.
        if (val == null || val.equals("d")) return def;
        try {
            return Float.parseFloat(val);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * True as soon as one value is set; false for an empty argument list or when every value is
     * null or "d".
     */
    private boolean hasAnyNonD(String... values) {
        for (String v : values) {
            if (v != null && !v.equals("d")) return true;
        }
        return false;
    }

    private void removeStats(Material material, String statType) {
        try {
            // The material's private stats map is reached by reflection and edited in place; a
            // missing key leaves it unchanged.
            Field statsField = Material.class.getDeclaredField("stats");
            statsField.setAccessible(true);
            Map<String, IMaterialStats> statsMap = (Map<String, IMaterialStats>) statsField.get(material);
            if (statsMap.containsKey(statType)) {
                statsMap.remove(statType);
                Shiba.logger.debug("Removed stats '{}' from material {}", statType, material.getIdentifier());
            }
        } catch (Exception e) {
            Shiba.logger.error("Failed to remove stats from material", e);
        }
    }

    /**
     * Resolution order: a registered trait with this exact id, then a modifier with this id, then
     * the "_armor" variant with the suffix added or stripped, then fixed suffix and prefix
     * variants, then a fuzzy match over all registered traits. Every modifier hit is wrapped into
     * a trait; empty or null ids give null straight away.
     */
    private ITrait ensureTraitRegistered(String traitId) {
        if (traitId == null || traitId.isEmpty()) return null;
        Shiba.logger.debug("ensureTraitRegistered: trying to resolve '{}'", traitId);

        ITrait trait = TinkerRegistry.getTrait(traitId);
        if (trait != null) {
            Shiba.logger.debug("Found as direct Trait: {}", traitId);
            return trait;
        }

        IModifier modifier = TinkerRegistry.getModifier(traitId);
        if (modifier != null) {
            Shiba.logger.debug("Found as Modifier, creating wrapper for: {}", traitId);
            return createWrapperForModifier(traitId, modifier);
        }

        if (!traitId.endsWith("_armor")) {
            String armorVariant = traitId + "_armor";
            IModifier armorMod = TinkerRegistry.getModifier(armorVariant);
            if (armorMod != null) {
                Shiba.logger.debug("Found armor variant '{}' as Modifier, creating wrapper", armorVariant);
                return createWrapperForModifier(traitId, armorMod);
            }
        }

        if (traitId.endsWith("_armor")) {
            String baseVariant = traitId.substring(0, traitId.length() - "_armor".length());
            IModifier baseMod = TinkerRegistry.getModifier(baseVariant);
            if (baseMod != null) {
                Shiba.logger.debug("Found base variant '{}' as Modifier, creating wrapper", baseVariant);
                return createWrapperForModifier(traitId, baseMod);
            }
        }

        // E.g. for "spiny" these are "spiny1", "spiny2", "spiny_armor1", "spiny_armor2",
        // "shiba_spiny" and "shiba_spiny_armor", tried in that order; the first registered
        // modifier wins.
        String[] commonVariants = {
                traitId + "1",
                traitId + "2",
                traitId + "_armor1",
                traitId + "_armor2",
                "shiba_" + traitId,
                "shiba_" + traitId + "_armor"
        };
        for (String variant : commonVariants) {
            if (variant.equals(traitId)) continue;
            IModifier varMod = TinkerRegistry.getModifier(variant);
            if (varMod != null) {
                Shiba.logger.debug("Found common variant '{}' as Modifier, creating wrapper", variant);
                return createWrapperForModifier(traitId, varMod);
            }
        }

        // The registry's private traits map is read by reflection and matched case-insensitively,
        // with either string containing the other, so "spiky" would match a key "spiky_armor". The
        // first hit in the map's iteration order is returned, so with several candidates the
        // result depends on that order.
        try {
            Field traitsField = TinkerRegistry.class.getDeclaredField("traits");
            traitsField.setAccessible(true);
            Map<String, ITrait> traitsMap = (Map<String, ITrait>) traitsField.get(null);
            for (Map.Entry<String, ITrait> entry : traitsMap.entrySet()) {
                String key = entry.getKey();
                if (key.equalsIgnoreCase(traitId) ||
                        key.toLowerCase().contains(traitId.toLowerCase()) ||
                        traitId.toLowerCase().contains(key.toLowerCase())) {
                    Shiba.logger.debug("Found similar Trait by fuzzy match: '{}' -> '{}'", traitId, key);
                    return entry.getValue();
                }
            }
        } catch (Exception e) {
            Shiba.logger.debug("Fuzzy match failed: {}", e.getMessage());
        }

        // Null here makes applyTraits log a warning and skip the id.
        Shiba.logger.warn("Cannot find or create trait: '{}'", traitId);
        return null;
    }

    private ITrait createWrapperForModifier(String desiredId, IModifier modifier) {
        String cacheKey = "wrapper_" + modifier.getIdentifier();
        if (wrapperCache.containsKey(cacheKey)) {
            Shiba.logger.debug("Returning cached wrapper for modifier: {}", modifier.getIdentifier());
            return wrapperCache.get(cacheKey);
        }

        // White is used unless the modifier is a Modifier whose private color field can be read.
        int color = 0xFFFFFF;
        try {
            if (modifier instanceof Modifier) {
                Field colorField = Modifier.class.getDeclaredField("color");
                colorField.setAccessible(true);
                color = colorField.getInt(modifier);
            }
        } catch (Exception e) {
            // ignore
        }

        // maxLevel is read from the modifier's own runtime class; a missing field or a value of 0
        // or less leaves the level at 1.
        int level = 1;
        try {
            Field maxLevelField = modifier.getClass().getDeclaredField("maxLevel");
            maxLevelField.setAccessible(true);
            level = maxLevelField.getInt(modifier);
            if (level <= 0) level = 1;
        } catch (Exception e) {
            // ignore
        }

        String wrapperId = "shiba_wrapped_" + modifier.getIdentifier();
        // A wrapper with this id may already be registered from an earlier call, so it is reused
        // and cached rather than registered a second time.
        ITrait existing = TinkerRegistry.getTrait(wrapperId);
        if (existing != null) {
            wrapperCache.put(cacheKey, existing);
            return existing;
        }

        ModifierWrapperTrait wrapper = new ModifierWrapperTrait(
                wrapperId,
                color,
                modifier.getIdentifier(),
                level
        );
        // The wrapper is registered before it is cached, so later exact-id lookups in
        // ensureTraitRegistered find it directly.
        TinkerRegistry.addTrait(wrapper);
        wrapperCache.put(cacheKey, wrapper);

        Shiba.logger.info("Created wrapper trait '{}' for modifier '{}' (level={})",
                wrapperId, modifier.getIdentifier(), level);
        return wrapper;
    }

    /**
     * 清空 Material 中指定部件类型的所有特质（覆盖模式前使用）
     */
    private void clearPartTraits(Material material, String partType) {
        // The part's list is emptied in place, so the same list object stays in the material's
        // private traits map; a null part type clears the default list, and a part with no entry
        // is left alone.
        try {
            Field traitsField = Material.class.getDeclaredField("traits");
            traitsField.setAccessible(true);
            Map<String, List<ITrait>> traitsMap = (Map<String, List<ITrait>>) traitsField.get(material);
            if (traitsMap.containsKey(partType)) {
                traitsMap.get(partType).clear();
                Shiba.logger.debug("Cleared traits for material {} part {}", material.getIdentifier(), partType);
            }
        } catch (Exception e) {
            Shiba.logger.error("Failed to clear traits for material " + material.getIdentifier() + " part " + partType, e);
        }
    }
}
