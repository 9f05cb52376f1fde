/*
 * Scales numeric stats by an integer percentage, where 100 means unchanged. Every nerf helper
 * passes one percentage field from GlobalNerf together with the shared hardcore flag to one of the
 * two apply overloads.
 */
package com.evrilix.shiba.override;

import com.evrilix.shiba.config.GlobalNerf;

/**
 * Shared utility for applying global nerf percentages to numeric stats.
 */
public final class StatNerfUtil {
    private StatNerfUtil() {}

    /**
     * Multiplies by percent/100 and rounds with Math.round, so 250 at 80 gives 200 and 5 at 50
     * gives 3. With hardcore on, a negative original is pushed further from zero when the
     * percentage drops. For example, -4 at 50 gives -2 + -4 = -6, and at 150 it gives -6 - (-4) =
     * -2.
     */
    public static int apply(int original, int percent, boolean hardcore) {
        if (percent == 100) return original;
        float scaled = (original * percent) / 100.0f;
        if (hardcore && original < 0) {
            if (percent < 100) {
                scaled += original;
            } else if (percent > 100) {
                scaled -= original;
            }
        }
        return Math.round(scaled);
    }

    /**
     * Same rules as the int overload, but without rounding. For example, 1.5 at 50 gives 0.75, and
     * a value at exactly 100 is returned as it is.
     */
    public static float apply(float original, int percent, boolean hardcore) {
        if (percent == 100) return original;
        float scaled = (original * percent) / 100.0f;
        if (hardcore && original < 0) {
            if (percent < 100) {
                scaled += original;
            } else if (percent > 100) {
                scaled -= original;
            }
        }
        return scaled;
    }

    public static int nerfDurability(GlobalNerf cfg, int value) {
        return apply(value, cfg.durability, cfg.hardcore);
    }

    public static float nerfMiningSpeed(GlobalNerf cfg, float value) {
        return apply(value, cfg.miningSpeed, cfg.hardcore);
    }

    public static float nerfAttack(GlobalNerf cfg, float value) {
        return apply(value, cfg.attack, cfg.hardcore);
    }

    public static float nerfDrawSpeed(GlobalNerf cfg, float value) {
        return apply(value, cfg.drawSpeed, cfg.hardcore);
    }

    public static float nerfRange(GlobalNerf cfg, float value) {
        return apply(value, cfg.range, cfg.hardcore);
    }

    public static float nerfBonusDamage(GlobalNerf cfg, float value) {
        return apply(value, cfg.bonusDamage, cfg.hardcore);
    }

    public static float nerfArmorDurability(GlobalNerf cfg, float value) {
        return apply(value, cfg.armorDurability, cfg.hardcore);
    }

    public static float nerfArmorDefense(GlobalNerf cfg, float value) {
        return apply(value, cfg.armorDefense, cfg.hardcore);
    }

    public static float nerfArmorToughness(GlobalNerf cfg, float value) {
        return apply(value, cfg.armorToughness, cfg.hardcore);
    }

    public static float nerfArmorModifier(GlobalNerf cfg, float value) {
        return apply(value, cfg.armorModifier, cfg.hardcore);
    }

    public static int nerfYoyoDurability(GlobalNerf cfg, int value) {
        return apply(value, cfg.yoyoDurability, cfg.hardcore);
    }

    public static float nerfYoyoAttack(GlobalNerf cfg, float value) {
        return apply(value, cfg.yoyoAttack, cfg.hardcore);
    }

    public static float nerfYoyoWeight(GlobalNerf cfg, float value) {
        return apply(value, cfg.yoyoWeight, cfg.hardcore);
    }

    public static float nerfYoyoModifier(GlobalNerf cfg, float value) {
        return apply(value, cfg.yoyoModifier, cfg.hardcore);
    }

    public static float nerfYoyoSpeed(GlobalNerf cfg, float value) {
        return apply(value, cfg.yoyoSpeed, cfg.hardcore);
    }

    public static float nerfYoyoRange(GlobalNerf cfg, float value) {
        return apply(value, cfg.yoyoRange, cfg.hardcore);
    }
}
