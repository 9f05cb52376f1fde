/*
 * Reloads the Shiba configuration and then the override registry, with log lines around the two
 * steps. reloadMaterial only checks that the identifier is registered and logs the result. It
 * changes no state.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.override.OverrideRegistry;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;

/**
 * Reloads material configuration and overrides.
 */
public class MaterialReloader {

    public static void reloadAllMaterials() {
        Shiba.logger.info("Reloading all materials from config...");
        ConfigManager.load();
        OverrideRegistry.reload();
        Shiba.logger.info("All materials reloaded!");
    }

    public static void reloadMaterial(String materialId) {
        Material material = TinkerRegistry.getMaterial(materialId);
        // An unknown identifier gives a warning and returns early.
        if (material == Material.UNKNOWN) {
            Shiba.logger.warn("Material not found: " + materialId);
            return;
        }
        Shiba.logger.info("Reloaded config for material: " + materialId);
    }
}
