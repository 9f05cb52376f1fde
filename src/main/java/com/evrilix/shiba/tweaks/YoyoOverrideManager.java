package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.YoyoMaterialStats;
import com.evrilix.shiba.override.StatNerfUtil;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.IMaterialStats;
import slimeknights.tconstruct.library.materials.Material;

/**
 * 悠游球（Tinker's Yoyos）材料数值覆盖管理器。
 * <p>
 * 负责将配置中的自定义数值应用到 TiCon 的材料统计数据（Body/Axle/Cord）。
 * <p>
 * 核心特性：
 * <ul>
 *   <li>遍历所有材料，读取 ShibaConfig.yoyoMaterialOverrides 中的原始配置值</li>
 *   <li>解析配置值（支持 {@code "d"} 默认值标记），应用全局 nerf 缩放</li>
 *   <li>通过反射创建新的统计对象并注册到 {@link Material}</li>
 *   <li>全为 {@code "d"} 时移除该部件的统计</li>
 * </ul>
 *
 * @see StatNerfUtil 全局 nerf 计算
 * @see ShibaConfig#yoyoMaterialOverrides 悠游球材料覆盖配置
 */
public class YoyoOverrideManager {

    /**
     * 应用所有材料的悠游球数值覆盖。
     * <p>
     * 遍历 {@link TinkerRegistry#getAllMaterials()} 中的所有材料（跳过 UNKNOWN 和隐藏材料），
     * 根据配置中的 {@link YoyoMaterialStats} 数据判断并管理 Body/Axle/Cord 部件统计：
     * <ul>
     *   <li>有自定义值 → 解析、应用 nerf、注册/更新统计</li>
     *   <li>全为 "d" → 移除该部件统计</li>
     * </ul>
     * <p>
     * 每个部件类型独立判断——即同一材料的 Body 可能被覆盖，而 Axle 不变。
     * <p>
     * 日志前缀 "========== Applying yoyo material overrides ==========" 用于排查。
     */
    public static void applyAll() {
        // 检查悠游球模组是否加载
        if (!Loader.isModLoaded("yoyos")) return;
        Shiba.logger.info("========== Applying yoyo material overrides ==========");
        ShibaConfig config = ConfigManager.get();
        Map<String, YoyoMaterialStats> overrides = config.yoyoMaterialOverrides;
        // Only materials with an entry in overrides are touched; a null map or a missing entry
        // leaves all three parts of that material as they are.
        for (Material material : TinkerRegistry.getAllMaterials()) {
            if (material == Material.UNKNOWN) continue;
            if (material.isHidden()) continue;
            String id = material.getIdentifier();
            YoyoMaterialStats override = overrides != null ? overrides.get(id) : null;

            // Body 部件：有任一非 "d" 字段则应用自定义值
            if (override != null && hasAnyNonD(override.bodyWeight, override.bodyAttack, override.bodyDurability)) {
                // Defaults are filled field by field, and only once a part has at least one real
                // value. For example, bodyWeight "2.5" with the other two fields "d" gives weight
                // 2.5, attack 0 and durability 100 before the nerf.
                float weight = parseFloat(override.bodyWeight, 1.0f);
                float attack = parseFloat(override.bodyAttack, 0.0f);
                int durability = parseInt(override.bodyDurability, 100);
                // The nerf runs after parsing, so defaults filled in for "d" or unparsable fields
                // are scaled too, not only the values the user entered.
                attack = StatNerfUtil.nerfYoyoAttack(config.globalNerf, attack);
                weight = StatNerfUtil.nerfYoyoWeight(config.globalNerf, weight);
                durability = StatNerfUtil.nerfYoyoDurability(config.globalNerf, durability);
                applyBodyStats(material, attack, weight, durability);
                Shiba.logger.debug("Applied/Updated BODY stats for {}", id);
            } else if (override != null) {
                // 全 "d" → 移除 Body 统计
                removeStats(material, "body");
                // An entry whose body fields are all "d" or null removes existing body stats. It
                // does not leave the registered values in place.
                Shiba.logger.debug("Removed BODY stats for {} (all 'd')", id);
            }

            // Axle 部件
            if (override != null && hasAnyNonD(override.axleFriction, override.axleModifier)) {
                // Axle defaults are friction 0.5 and modifier 1.0. Axle and cord friction both go
                // through nerfYoyoSpeed.
                float friction = parseFloat(override.axleFriction, 0.5f);
                float modifier = parseFloat(override.axleModifier, 1.0f);
                friction = StatNerfUtil.nerfYoyoSpeed(config.globalNerf, friction);
                modifier = StatNerfUtil.nerfYoyoModifier(config.globalNerf, modifier);
                applyAxleStats(material, friction, modifier);
                Shiba.logger.debug("Applied/Updated AXLE stats for {}", id);
            } else if (override != null) {
                removeStats(material, "axle");
                Shiba.logger.debug("Removed AXLE stats for {} (all 'd')", id);
            }

            // Cord 部件
            if (override != null && hasAnyNonD(override.cordFriction, override.cordLength)) {
                // Cord defaults are friction 0.5 and length 8.0. Length is scaled by
                // nerfYoyoRange.
                float friction = parseFloat(override.cordFriction, 0.5f);
                float length = parseFloat(override.cordLength, 8.0f);
                friction = StatNerfUtil.nerfYoyoSpeed(config.globalNerf, friction);
                length = StatNerfUtil.nerfYoyoRange(config.globalNerf, length);
                applyCordStats(material, friction, length);
                Shiba.logger.debug("Applied/Updated CORD stats for {}", id);
            } else if (override != null) {
                removeStats(material, "cord");
                Shiba.logger.debug("Removed CORD stats for {} (all 'd')", id);
            }
        }
        Shiba.logger.info("========== Yoyo material overrides applied ==========");
    }

    // ======================================================================
    //  判断工具
    // ======================================================================

    /**
     * 检查一组值中是否有不是 {@code "d"} 的有效值。
     * <p>
     * 用于判断某个部件是否有用户自定义值：如果所有字段都是 "d"，
     * 则移除该部件的统计。
     *
     * @param values 待检查的字符串数组
     * @return 至少有一个非 "d" 的值返回 {@code true}
     */
    private static boolean hasAnyNonD(String... values) {
        for (String v : values) {
            // null counts the same as "d", so a part whose fields are all null is removed. The
            // match is exact: "D" counts as a custom value, and it then fails to parse and falls
            // back to the default.
            if (v != null && !v.equals("d")) {
                return true;
            }
        }
        return false;
    }

    // ======================================================================
    //  移除统计
    // ======================================================================

    /**
     * 从材料中移除指定部件（"body"/"axle"/"cord"）的统计数据。
     * <p>
     * 通过反射访问 {@link Material} 的内部 {@code stats} Map 实现。
     *
     * @param material 目标材料
     * @param statType 部件类型标识（"body"/"axle"/"cord"）
     */
    private static void removeStats(Material material, String statType) {
        try {
            // The part key must equal the key the stats are stored under in the map, or nothing is
            // removed. Reflection errors are logged and swallowed, so one failing material does
            // not stop the loop in applyAll.
            Field statsField = Material.class.getDeclaredField("stats");
            statsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, IMaterialStats> statsMap = (Map<String, IMaterialStats>) statsField.get(material);
            if (statsMap.containsKey(statType)) {
                statsMap.remove(statType);
                Shiba.logger.debug("Removed stats '{}' from material {}", statType, material.getIdentifier());
            }
        } catch (Exception e) {
            Shiba.logger.error("Failed to remove stats from material {}", material.getIdentifier(), e);
        }
    }

    // ======================================================================
    //  数值解析工具
    // ======================================================================

    /**
     * 安全解析配置字符串为 float 值，支持 "d" 默认值标记。
     *
     * @param val  配置字符串
     * @param def  默认值
     * @return 解析后的 float
     */
    private static float parseFloat(String val, float def) {
        // null, "d" and anything Float.parseFloat rejects all return def. A comma decimal such as
        // "1,5" is rejected here, unlike in NumberUtils.
        if (val == null || val.equals("d")) return def;
        try { return Float.parseFloat(val); } catch (NumberFormatException e) { return def; }
    }

    /**
     * 安全解析配置字符串为 int 值，支持 "d" 默认值标记。
     *
     * @param val  配置字符串
     * @param def  默认值
     * @return 解析后的 int
     */
    private static int parseInt(String val, int def) {
        if (val == null || val.equals("d")) return def;
        // Decimals such as "150.5" and values beyond int range fall back to def instead of being
        // rounded or clamped.
        try { return Integer.parseInt(val); } catch (NumberFormatException e) { return def; }
    }

    // ======================================================================
    //  反射注册悠游球统计数据
    // ======================================================================

    /**
     * 通过反射创建 {@code BodyMaterialStats} 并注册到材料。
     * <p>
     * 构造参数顺序: (attack, weight, durability)
     * <p>
     * 注意：如 {@code BodyMaterialStats} 类找不到则记警告，不抛异常。
     *
     * @param material   目标材料
     * @param attack     攻击力（已经过 nerf）
     * @param weight     重量（已经过 nerf）
     * @param durability 耐久度（已经过 nerf）
     */
    private static void applyBodyStats(Material material, float attack, float weight, int durability) {
        try {
            // The class is looked up by name at runtime. A missing class or constructor, or a
            // failed cast, is logged as a warning, and the material's body stats are left
            // unchanged by this call.
            Class<?> cls = Class.forName("com.jozufozu.yoyos.tinkers.materials.BodyMaterialStats");
            // The constructor must take exactly (float, float, int). Passing the values in another
            // order would silently swap attack and weight.
            Object newStats = cls.getConstructor(float.class, float.class, int.class)
                .newInstance(attack, weight, durability);  // 参数顺序: (attack, weight, durability)
            material.addStats((IMaterialStats) newStats);
        } catch (Exception e) {
            Shiba.logger.warn("Failed to apply Body stats to {}", material.getIdentifier(), e);
        }
    }

    /**
     * 通过反射创建 {@code AxleMaterialStats} 并注册到材料。
     * <p>
     * 构造参数顺序: (friction, modifier)
     *
     * @param material  目标材料
     * @param friction  摩擦系数（已 nerf）
     * @param modifier  修正值（已 nerf）
     */
    private static void applyAxleStats(Material material, float friction, float modifier) {
        try {
            Class<?> cls = Class.forName("com.jozufozu.yoyos.tinkers.materials.AxleMaterialStats");
            Object newStats = cls.getConstructor(float.class, float.class)
                .newInstance(friction, modifier);     // 参数顺序: (friction, modifier)
            material.addStats((IMaterialStats) newStats);
        } catch (Exception e) {
            Shiba.logger.warn("Failed to apply Axle stats to {}", material.getIdentifier(), e);
        }
    }

    /**
     * 通过反射创建 {@code CordMaterialStats} 并注册到材料。
     * <p>
     * 构造参数顺序: (friction, length)
     *
     * @param material 目标材料
     * @param friction 摩擦系数（已 nerf）
     * @param length   绳长（已 nerf）
     */
    private static void applyCordStats(Material material, float friction, float length) {
        try {
            Class<?> cls = Class.forName("com.jozufozu.yoyos.tinkers.materials.CordMaterialStats");
            Object newStats = cls.getConstructor(float.class, float.class)
                .newInstance(friction, length);       // 参数顺序: (friction, length)
            material.addStats((IMaterialStats) newStats);
        } catch (Exception e) {
            Shiba.logger.warn("Failed to apply Cord stats to {}", material.getIdentifier(), e);
        }
    }

    // ======================================================================
    //  反射字段读取工具
    // ======================================================================

    /**
     * 通过反射从 IMaterialStats 对象中读取 float 字段值。
     * <p>
     * 当前未直接使用。
     *
     * @param stats 材料统计对象
     * @param field 字段名
     * @return float 值，失败返回 0
     */
    private static float getFloat(IMaterialStats stats, String field) {
        try {
            Field f = stats.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.getFloat(stats);
        } catch (Exception e) { return 0f; }
    }

    /**
     * 通过反射从 IMaterialStats 对象中读取 int 字段值。
     * <p>
     * 当前未直接使用。
     *
     * @param stats 材料统计对象
     * @param field 字段名
     * @return int 值，失败返回 0
     */
    private static int getInt(IMaterialStats stats, String field) {
        try {
            Field f = stats.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(stats);
        } catch (Exception e) { return 0; }
    }

    /**
     * 重新加载并重新应用悠游球材料覆盖。
     * <p>
     * 当前实现：直接调用 {@link #applyAll()}。
     */
    public static void reload() {
        // Calling this again reapplies the current config. A part removed earlier returns only
        // when the config now gives it at least one value other than "d".
        applyAll();
    }
}
