/*
 * Applies the configured modifier level limits first and then the modifier recipes, with log
 * banners around the two steps.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;

/**
 * Orchestrates all modifier fixes and tweaks.
 */
public class ModifierPatcher {

    public static void applyAll() {
        Shiba.logger.info("========== Applying all modifier patches ==========");
        ModifierLimitPatcher.applyLimits();
        ModifierRecipeInjector.applyRecipes();
        Shiba.logger.info("========== All modifier patches applied ==========");
    }
}
