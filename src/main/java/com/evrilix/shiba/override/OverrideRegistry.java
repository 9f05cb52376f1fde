/*
 * Holds one tool manager and one armor manager built from the current config, and drives both.
 * init must run before the apply methods; until then both managers are null and nothing happens.
 * Armor work runs only when the "conarm" mod is loaded.
 */
package com.evrilix.shiba.override;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;

import net.minecraftforge.fml.common.Loader;

public class OverrideRegistry {
    private static MaterialOverrideManager toolManager;
    private static ArmorOverrideManager armorManager;

    /**
     * Apply all configured traits to materials.
     */
    public static void applyAllTraits() {
        if (toolManager != null) {
            toolManager.applyTraits();
        }
        if (armorManager != null && Loader.isModLoaded("conarm")) {
            armorManager.applyTraits();
        }
    }

    public static void init() {
        Shiba.logger.info("Initializing OverrideRegistry...");
        ShibaConfig config = ConfigManager.get();
        toolManager = new MaterialOverrideManager(config);
        armorManager = new ArmorOverrideManager(config);
        Shiba.logger.info("OverrideRegistry initialized");
    }
    /**
     * Each manager applies its stats first, then its traits.
     */
    public static void applyAllOverrides() {
        Shiba.logger.info("Applying all material overrides...");
        if (toolManager != null) {
            toolManager.applyOverrides();
            toolManager.applyTraits();
        }
        if (armorManager != null && Loader.isModLoaded("conarm")) {
            armorManager.applyOverrides();
            armorManager.applyTraits();
        }
        Shiba.logger.info("All material overrides applied");
    }
    public static void reload() {
        Shiba.logger.info("Reloading overrides...");
        // The config is loaded first, because init builds the new managers from
        // ConfigManager.get().
        ConfigManager.load();
        init();
        applyAllOverrides();
        Shiba.logger.info("Overrides reloaded");
    }
}
