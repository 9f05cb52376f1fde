/*
 * Changes registered Tinkers' Construct materials to match the config, in two passes.
 * applyOverrides rebuilds or deletes each configured material's part stats from config strings,
 * then rescales the head, handle, extra and bow stats of unconfigured materials. applyTraits
 * overwrites per-part trait lists. It resolves each configured id as a trait, a modifier wrapped
 * in a newly registered trait, a name variant, or a fuzzy registry match. Reflection reaches
 * Material's private stats and traits maps and TinkerRegistry's private trait map. Both static
 * maps outlive any single manager, so snapshots and wrappers carry across reloads.
 */
package com.evrilix.shiba.override;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.GlobalNerf;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.ToolMaterialStats;
import com.evrilix.shiba.modifier.ModifierWrapperTrait;
import com.evrilix.shiba.util.NumberUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.ArrowShaftMaterialStats;
import slimeknights.tconstruct.library.materials.BowMaterialStats;
import slimeknights.tconstruct.library.materials.BowStringMaterialStats;
import slimeknights.tconstruct.library.materials.ExtraMaterialStats;
import slimeknights.tconstruct.library.materials.FletchingMaterialStats;
import slimeknights.tconstruct.library.materials.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.IMaterialStats;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.traits.ITrait;

/**
 * Writes config-driven stat and trait overrides onto registered Tinkers materials. Each configured
 * part gets its config values scaled by the global nerf. Every other visible material gets the
 * head, handle, extra and bow stats it had before the first pass scaled by the same percentages.
 */
public class MaterialOverrideManager {
    private final ShibaConfig config;
    private final GlobalNerf nerf;
    /**
     * Static cache of wrapper traits keyed by "wrapper_" plus the modifier's identifier. Every
     * config id that resolves to the same modifier shares one wrapper, including ids from managers
     * built later by a reload.
     */
    private static final Map<String, ITrait> wrapperCache = new HashMap<>();
    /**
     * Static, keyed by material id and stat type: the stats an unconfigured material had the first
     * time the global nerf pass saw them, so every pass (init, postInit, reload) scales these.
     */
    private static final Map<String, IMaterialStats> originalStats = new HashMap<>();

    /**
     * Only keeps references. The nerf percentages are read from the GlobalNerf object each time a
     * stat is scaled.
     */
    public MaterialOverrideManager(ShibaConfig config) {
        this.config = config;
        this.nerf = config.globalNerf;
    }

    /**
     * A configured part whose fields are all "d" or null is removed from the material. Otherwise
     * each field falls back to 0 when it is "d", null or unparsable, and is then scaled. For
     * example, head durability "250" with nerf.durability 80 gives 200. Values are rebuilt from
     * config on each call, so repeated calls never compound the nerf.
     */
    public void applyOverrides() {
        Shiba.logger.info("========== Applying tool material overrides ==========");
        // Only ids found in the registry are recorded, and the global pass below skips exactly
        // these.
        HashSet<String> configuredMaterials = new HashSet<>();
        for (Map.Entry<String, ToolMaterialStats> entry : config.toolMaterialOverrides.entrySet()) {
            String materialId = entry.getKey();
            ToolMaterialStats override = entry.getValue();
            Material material = TinkerRegistry.getMaterial(materialId);
            // The registry answers a missing id with the UNKNOWN sentinel, not null, so that is
            // what is tested here.
            if (material == Material.UNKNOWN) {
                Shiba.logger.warn("Material not found: {}", materialId);
                continue;
            }
            Shiba.logger.info("Processing material: {}", materialId);
            configuredMaterials.add(materialId);

            // head: apply nerf
            if (hasAnyNonD(override.headDurability, override.headMiningSpeed, override.headAttack, override.headHarvestLevel)) {
                // Harvest level is parsed like durability but stored unscaled. No nerf percentage
                // applies to it.
                int dur = NumberUtils.parseIntCeil(override.headDurability, 0);
                float speed = parseFloat(override.headMiningSpeed, 0f);
                float attack = parseFloat(override.headAttack, 0f);
                int level = NumberUtils.parseIntCeil(override.headHarvestLevel, 0);
                dur = StatNerfUtil.nerfDurability(nerf, dur);
                speed = StatNerfUtil.nerfMiningSpeed(nerf, speed);
                attack = StatNerfUtil.nerfAttack(nerf, attack);
                material.addStats(new HeadMaterialStats(dur, speed, attack, level));
                Shiba.logger.debug("Applied HEAD override for {}", materialId);
            } else {
                // The whole head entry goes, including any stats the material had on its own. A
                // later pass with values for the part adds it back.
                removeStats(material, "head");
                Shiba.logger.debug("Removed HEAD stats for {} (all 'd')", materialId);
            }

            // handle: apply nerf
            if (hasAnyNonD(override.handleModifier, override.handleDurability)) {
                float mod = parseFloat(override.handleModifier, 0f);
                int dur = NumberUtils.parseIntCeil(override.handleDurability, 0);
                // The handle modifier is scaled by the attack percentage, and the handle
                // durability by the durability percentage.
                mod = StatNerfUtil.nerfAttack(nerf, mod);
                dur = StatNerfUtil.nerfDurability(nerf, dur);
                material.addStats(new HandleMaterialStats(mod, dur));
                Shiba.logger.debug("Applied HANDLE override for {}", materialId);
            } else {
                removeStats(material, "handle");
                Shiba.logger.debug("Removed HANDLE stats for {} (all 'd')", materialId);
            }

            // extra: apply nerf
            if (hasAnyNonD(override.extraDurability)) {
                int dur = NumberUtils.parseIntCeil(override.extraDurability, 0);
                dur = StatNerfUtil.nerfDurability(nerf, dur);
                material.addStats(new ExtraMaterialStats(dur));
                Shiba.logger.debug("Applied EXTRA override for {}", materialId);
            } else {
                removeStats(material, "extra");
                Shiba.logger.debug("Removed EXTRA stats for {} (all 'd')", materialId);
            }

            // bow: apply nerf
            if (hasAnyNonD(override.bowDrawSpeed, override.bowRange, override.bowBonusDamage)) {
                float draw = parseFloat(override.bowDrawSpeed, 0f);
                float range = parseFloat(override.bowRange, 0f);
                float bonus = parseFloat(override.bowBonusDamage, 0f);
                draw = StatNerfUtil.nerfDrawSpeed(nerf, draw);
                range = StatNerfUtil.nerfRange(nerf, range);
                bonus = StatNerfUtil.nerfBonusDamage(nerf, bonus);
                material.addStats(new BowMaterialStats(draw, range, bonus));
                Shiba.logger.debug("Applied BOW override for {}", materialId);
            } else {
                removeStats(material, "bow");
                Shiba.logger.debug("Removed BOW stats for {} (all 'd')", materialId);
            }

            // shaft: apply nerf
            if (hasAnyNonD(override.shaftModifier, override.shaftBonusAmmo)) {
                float mod = parseFloat(override.shaftModifier, 0f);
                int ammo = NumberUtils.parseIntCeil(override.shaftBonusAmmo, 0);
                // The shaft modifier uses the draw-speed percentage and bonus ammo uses the
                // durability percentage. For example, ammo "5" at 50% gives 2.5, which Math.round
                // turns into 3.
                mod = StatNerfUtil.nerfDrawSpeed(nerf, mod);
                ammo = StatNerfUtil.nerfDurability(nerf, ammo);
                material.addStats(new ArrowShaftMaterialStats(mod, ammo));
                Shiba.logger.debug("Applied SHAFT override for {}", materialId);
            } else {
                removeStats(material, "shaft");
                Shiba.logger.debug("Removed SHAFT stats for {} (all 'd')", materialId);
            }

            // bowstring: apply nerf
            if (hasAnyNonD(override.bowstringModifier)) {
                float mod = parseFloat(override.bowstringModifier, 0f);
                mod = StatNerfUtil.nerfDrawSpeed(nerf, mod);
                material.addStats(new BowStringMaterialStats(mod));
                Shiba.logger.debug("Applied BOWSTRING override for {}", materialId);
            } else {
                removeStats(material, "bowstring");
                Shiba.logger.debug("Removed BOWSTRING stats for {} (all 'd')", materialId);
            }

            // fletching: apply nerf
            if (hasAnyNonD(override.fletchingAccuracy, override.fletchingModifier)) {
                float acc = parseFloat(override.fletchingAccuracy, 0f);
                float mod = parseFloat(override.fletchingModifier, 0f);
                // Both fletching values are scaled by the draw-speed percentage.
                acc = StatNerfUtil.nerfDrawSpeed(nerf, acc);
                mod = StatNerfUtil.nerfDrawSpeed(nerf, mod);
                material.addStats(new FletchingMaterialStats(acc, mod));
                Shiba.logger.debug("Applied FLETCHING override for {}", materialId);
            } else {
                removeStats(material, "fletching");
                Shiba.logger.debug("Removed FLETCHING stats for {} (all 'd')", materialId);
            }
        }

        // apply global nerf to all non-configured materials
        if (nerf.durability != 100 || nerf.miningSpeed != 100 || nerf.attack != 100
                || nerf.drawSpeed != 100 || nerf.range != 100 || nerf.bonusDamage != 100 || !originalStats.isEmpty()) {
            // Only the six tool percentages are checked here. Armor and yoyo percentages never
            // trigger this pass. Once originals are kept, it always runs, so going back to 100
            // restores them.
            Shiba.logger.info("Applying global nerf to all tool materials...");
            // Hidden materials, the UNKNOWN sentinel and every material configured above are left
            // alone.
            for (Material material : TinkerRegistry.getAllMaterials()) {
                if (material == Material.UNKNOWN || material.isHidden()) continue;
                if (configuredMaterials.contains(material.getIdentifier())) continue;

                if (material.hasStats("head")) {
                    // Scaling always starts from the snapshot, never from the current stats. Head
                    // durability first seen as 500 with a 50% nerf is written as 250. A second
                    // pass at 50% reads 500 again and writes 250, not 125. A pass at 100% writes
                    // 500 back.
                    HeadMaterialStats old = (HeadMaterialStats) originalStats(material, "head");
                    material.addStats(new HeadMaterialStats(
                            StatNerfUtil.nerfDurability(nerf, old.durability),
                            StatNerfUtil.nerfMiningSpeed(nerf, old.miningspeed),
                            StatNerfUtil.nerfAttack(nerf, old.attack),
                            old.harvestLevel
                    ));
                }
                if (material.hasStats("handle")) {
                    // Only handle durability is scaled. The handle modifier is copied from the
                    // snapshot unchanged.
                    HandleMaterialStats old = (HandleMaterialStats) originalStats(material, "handle");
                    material.addStats(new HandleMaterialStats(
                            old.modifier,
                            StatNerfUtil.nerfDurability(nerf, old.durability)
                    ));
                }
                if (material.hasStats("extra")) {
                    ExtraMaterialStats old = (ExtraMaterialStats) originalStats(material, "extra");
                    material.addStats(new ExtraMaterialStats(
                            StatNerfUtil.nerfDurability(nerf, old.extraDurability)
                    ));
                }
                // All three bow values are scaled, each by its own percentage.
                if (material.hasStats("bow")) {
                    BowMaterialStats old = (BowMaterialStats) originalStats(material, "bow");
                    material.addStats(new BowMaterialStats(
                            StatNerfUtil.nerfDrawSpeed(nerf, old.drawspeed),
                            StatNerfUtil.nerfRange(nerf, old.range),
                            StatNerfUtil.nerfBonusDamage(nerf, old.bonusDamage)
                    ));
                }
                // shaft/bowstring/fletching are not touched by the global nerf
            }
        }
        Shiba.logger.info("========== Tool material overrides applied ==========");
    }

    /**
     * The key joins the material id and stat type, for example "iron:head". computeIfAbsent stores
     * the current stats only on the first lookup for that key, and later calls return that first
     * copy.
     */
    private static IMaterialStats originalStats(Material material, String statType) {
        return originalStats.computeIfAbsent(material.getIdentifier() + ":" + statType, k -> material.getStats(statType));
    }

    /**
     * A part key of "all" targets the material's default list (part type null). Any other key
     * names one part. Lists are emptied before the configured ids are added, so a reload does not
     * add traits twice. An id that cannot be resolved is logged and skipped, and the part stays
     * cleared.
     */
    public void applyTraits() {
        Shiba.logger.info("========== Applying material traits (overwrite mode) ==========");
        Map<String, Map<String, List<String>>> traits = config.materialTraits;
        if (traits == null || traits.isEmpty()) {
            Shiba.logger.info("No material traits configured");
            return;
        }
        // overwrite mode: clear existing traits for each part that will be configured
        for (Map.Entry<String, Map<String, List<String>>> entry : traits.entrySet()) {
            String materialId = entry.getKey();
            Material material = TinkerRegistry.getMaterial(materialId);
            if (material == Material.UNKNOWN) {
                Shiba.logger.warn("Material not found: {}", materialId);
                continue;
            }
            for (Map.Entry<String, List<String>> partEntry : entry.getValue().entrySet()) {
                String part = partEntry.getKey();
                String partType = part.equals("all") ? null : part;
                // clear existing traits for this part (overwrite semantics)
                if (partType != null) {
                    // clearPartTraits empties the existing list in place. A part that has no list
                    // of its own is left unchanged.
                    clearPartTraits(material, partType);
                } else {
                    // "all" - drop the list of every part the material has stats for
                    for (IMaterialStats stats : material.getAllStats()) {
                        // Dropped, not emptied, so each part falls back to the default list below.
                        dropPartTraits(material, stats.getIdentifier());
                    }
                    // The traits below go to the default list, so it is emptied too and a second
                    // pass does not add them again.
                    clearPartTraits(material, null);
                }
                // add new traits
                for (String traitId : partEntry.getValue()) {
                    // The first resolution step that finds something wins. Null means nothing
                    // matched under any rule.
                    ITrait trait = ensureTraitRegistered(traitId);
                    if (trait != null) {
                        material.addTrait(trait, partType);
                        Shiba.logger.debug("Added trait {} to {} for part {}", traitId, materialId, partType);
                    } else {
                        Shiba.logger.warn("Cannot add trait {} to {}", traitId, materialId);
                    }
                }
            }
        }
        Shiba.logger.info("========== Material traits applied ==========");
    }

    /**
     * Lookup order is: a direct trait; a modifier with the same id; the id with "_armor" added or
     * removed; the numbered and "shiba_"-prefixed variants; a fuzzy scan of all registered traits.
     * Null or empty ids return null at once. For example, if "spiky" is neither a trait nor a
     * modifier but "spiky_armor" is a modifier, the result wraps that armor modifier.
     */
    private ITrait ensureTraitRegistered(String traitId) {
        if (traitId == null || traitId.isEmpty()) return null;

        Shiba.logger.debug("ensureTraitRegistered: trying to resolve '{}'", traitId);

        // 1. 先普通查找 Trait (可能直接唯一)
        ITrait trait = TinkerRegistry.getTrait(traitId);
        if (trait != null) {
            Shiba.logger.debug("Found as direct Trait: {}", traitId);
            return trait;
        }

        // 2. 查找 Modifier
        IModifier modifier = TinkerRegistry.getModifier(traitId);
        if (modifier != null) {
            Shiba.logger.debug("Found as Modifier, creating wrapper for: {}", traitId);
            return createWrapperForModifier(traitId, modifier);
        }

        // 3. 尝试常见别名变体
        // 3.1 添加 "_armor" 后缀 (针对护甲修饰符)
        if (!traitId.endsWith("_armor")) {
            String armorVariant = traitId + "_armor";
            IModifier armorMod = TinkerRegistry.getModifier(armorVariant);
            if (armorMod != null) {
                Shiba.logger.debug("Found armor variant '{}' as Modifier, creating wrapper", armorVariant);
                return createWrapperForModifier(traitId, armorMod);
            }
        }
        // 3.2 去掉 "_armor" 后缀 (针对工具修饰符)
        if (traitId.endsWith("_armor")) {
            // Six is the length of "_armor", so "spiky_armor" becomes "spiky".
            String baseVariant = traitId.substring(0, traitId.length() - 6);
            IModifier baseMod = TinkerRegistry.getModifier(baseVariant);
            if (baseMod != null) {
                Shiba.logger.debug("Found base variant '{}' as Modifier, creating wrapper", baseVariant);
                return createWrapperForModifier(traitId, baseMod);
            }
        }

        // 4. 尝试添加常见前缀/后缀变体
        String[] commonVariants = {
                traitId + "1", traitId + "2",
                traitId + "_armor1", traitId + "_armor2",
                "shiba_" + traitId, "shiba_" + traitId + "_armor"
        };
        for (String variant : commonVariants) {
            if (!variant.equals(traitId)) {
                IModifier varMod = TinkerRegistry.getModifier(variant);
                if (varMod != null) {
                    Shiba.logger.debug("Found common variant '{}' as Modifier, creating wrapper", variant);
                    return createWrapperForModifier(traitId, varMod);
                }
            }
        }

        // 5. 最后尝试通过反射遍历所有已注册的 Trait，寻找模糊匹配
        try {
            // The field is static, so get(null) reads it. A missing field or a failed cast is
            // caught below and leaves the result null.
            Field traitsField = TinkerRegistry.class.getDeclaredField("traits");
            traitsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, ITrait> traitsMap = (Map<String, ITrait>) traitsField.get(null);
            for (Map.Entry<String, ITrait> entry : traitsMap.entrySet()) {
                String key = entry.getKey();
                // A key matches on case-insensitive equality, or when either string contains the
                // other. The first match in the map's iteration order is returned. Short ids such
                // as "fire" can therefore match any longer key that contains them.
                if (key.equalsIgnoreCase(traitId) || key.toLowerCase().contains(traitId.toLowerCase())
                        || traitId.toLowerCase().contains(key.toLowerCase())) {
                    Shiba.logger.debug("Found similar Trait by fuzzy match: '{}' -> '{}'", traitId, key);
                    return entry.getValue();
                }
            }
        } catch (Exception e) {
            Shiba.logger.debug("Fuzzy match failed: {}", e.getMessage());
        }

        Shiba.logger.warn("Cannot find or create trait: '{}'", traitId);
        return null;
    }

    /**
     * Returns the cached or already registered wrapper for this modifier. Otherwise it builds one
     * that takes its colour and level from the modifier through reflection, registers it in
     * TinkerRegistry, and caches it. The wrapper id is built from the modifier's identifier, not
     * from the configured id.
     */
    private ITrait createWrapperForModifier(String desiredId, IModifier modifier) {
        // 检查缓存，避免重复创建
        String cacheKey = "wrapper_" + modifier.getIdentifier();
        if (wrapperCache.containsKey(cacheKey)) {
            Shiba.logger.debug("Returning cached wrapper for modifier: {}", modifier.getIdentifier());
            return wrapperCache.get(cacheKey);
        }

        // 从原修饰符反射获取颜色（Modifier 类有 color 字段）
        int color = 0xFFFFFF;
        try {
            // The colour field is read only for Modifier subclasses. Any other IModifier keeps
            // white.
            if (modifier instanceof Modifier) {
                Field colorField = Modifier.class.getDeclaredField("color");
                colorField.setAccessible(true);
                color = colorField.getInt(modifier);
            }
        } catch (Exception e) {
            // 忽略，使用默认白色
        }

        // 获取最大等级，默认为1
        int level = 1;
        try {
            // getDeclaredField looks only at the modifier's own runtime class. A maxLevel field
            // inherited from a superclass is not found, and the level stays 1.
            Field maxLevelField = modifier.getClass().getDeclaredField("maxLevel");
            maxLevelField.setAccessible(true);
            level = maxLevelField.getInt(modifier);
            if (level <= 0) level = 1;
        } catch (Exception e) {
            // 使用默认值
        }

        // 注册新 Trait
        String wrapperId = "shiba_wrapped_" + modifier.getIdentifier();
        // If the registry already holds a trait with this id, it is cached and returned instead of
        // being registered a second time.
        ITrait existing = TinkerRegistry.getTrait(wrapperId);
        if (existing != null) {
            wrapperCache.put(cacheKey, existing);
            return existing;
        }
        ITrait wrapper = new ModifierWrapperTrait(wrapperId, color, modifier.getIdentifier(), level);
        TinkerRegistry.addTrait(wrapper);
        wrapperCache.put(cacheKey, wrapper);
        Shiba.logger.info("Created wrapper trait '{}' for modifier '{}' (level={})", wrapperId, modifier.getIdentifier(), level);
        return wrapper;
    }

    /**
     * Null, "d" and unparsable text all give the default, so "1.5" gives 1.5f while "abc" gives
     * 0f.
     */
    private float parseFloat(String val, float def) {
        if (val == null || val.equals("d")) return def;
        try { return Float.parseFloat(val); } catch (NumberFormatException e) { return def; }
    }

    /**
     * Any non-null value other than "d" counts as set. A blank string therefore keeps the part,
     * and the part is rebuilt with zeros.
     */
    private boolean hasAnyNonD(String... values) {
        for (String v : values) {
            if (v != null && !v.equals("d")) return true;
        }
        return false;
    }

    /**
     * Deletes one entry from Material's private stats map, which is keyed by stat type. Reflection
     * errors are logged rather than thrown, so the override loop goes on with the next part.
     */
    private void removeStats(Material material, String statType) {
        try {
            Field statsField = Material.class.getDeclaredField("stats");
            statsField.setAccessible(true);
            @SuppressWarnings("unchecked")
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
     * Empties the list but keeps the entry for the part. This is unlike dropPartTraits, which
     * removes the entry so the part falls back to the default list.
     */
    private void clearPartTraits(Material material, String partType) {
        try {
            Field traitsField = Material.class.getDeclaredField("traits");
            traitsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, List<ITrait>> traitsMap = (Map<String, List<ITrait>>) traitsField.get(material);
            if (traitsMap.containsKey(partType)) {
                traitsMap.get(partType).clear();
                Shiba.logger.debug("Cleared traits for material {} part {}", material.getIdentifier(), partType);
            }
        } catch (Exception e) {
            Shiba.logger.error("Failed to clear traits for material " + material.getIdentifier() + " part " + partType, e);
        }
    }

    /**
     * Removes the part's trait list, so the part takes the material's default list. The armor
     * manager uses it as well.
     */
    @SuppressWarnings("unchecked")
    static void dropPartTraits(Material material, String partType) {
        // Failures are logged rather than thrown, so callers looping over parts carry on.
        try {
            Field traitsField = Material.class.getDeclaredField("traits");
            traitsField.setAccessible(true);
            ((Map<String, List<ITrait>>) traitsField.get(material)).remove(partType);
        } catch (Exception e) {
            Shiba.logger.error("Failed to drop traits for material " + material.getIdentifier() + " part " + partType, e);
        }
    }
}
