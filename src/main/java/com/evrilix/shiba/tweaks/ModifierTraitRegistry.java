/*
 * Registers a trait that wraps an existing modifier for each entry of config.modifierToTrait,
 * looking modifiers up only in the Tinkers registry. Trait ids default to shiba_ plus the modifier
 * id without changing the config entry, and the entry's color and level are passed to the wrapper
 * unchanged. A session set plus a registry lookup stop duplicate registration, and registered
 * makes registerFromJson run once until reload.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ModifierToTraitEntry;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;

public class ModifierTraitRegistry {

    private static boolean registered = false;
    /**
     * Holds trait ids handled since the last reload, including ones found already in the registry.
     */
    private static Set<String> registeredIds = new HashSet<>();

    public static void registerFromJson() {
        if (registered) {
            Shiba.logger.debug("ModifierTraitRegistry already called, skipping");
            return;
        }

        Shiba.logger.info("========== Registering modifier to trait conversions ==========");

        ShibaConfig config = ConfigManager.get();
        List<ModifierToTraitEntry> entries = config.modifierToTrait;

        if (entries == null || entries.isEmpty()) {
            Shiba.logger.info("No modifier to trait conversions configured");
            // Marked done even when nothing is configured, so later calls return early until
            // reload.
            registered = true;
            return;
        }

        for (ModifierToTraitEntry entry : entries) {
            if (entry.modifierId == null || entry.modifierId.isEmpty()) {
                Shiba.logger.warn("Skipping entry with empty modifierId");
                continue;
            }

            String traitId = entry.traitId;
            if (traitId == null || traitId.isEmpty()) {
                // Only the local variable changes; the config entry keeps its empty traitId.
                traitId = "shiba_" + entry.modifierId;
            }

            if (registeredIds.contains(traitId)) {
                Shiba.logger.info("Trait '{}' already registered in this session, skip", traitId);
                continue;
            }

            if (TinkerRegistry.getTrait(traitId) != null) {
                Shiba.logger.info("Trait '{}' already exists in registry, skip", traitId);
                registeredIds.add(traitId);
                continue;
            }

            IModifier modifier = TinkerRegistry.getModifier(entry.modifierId);
            if (modifier == null) {
                Shiba.logger.warn("Modifier '{}' not found", entry.modifierId);
                continue;
            }

            ModifierWrapperTrait trait = new ModifierWrapperTrait(
                traitId,
                entry.color,
                entry.modifierId,
                entry.level
            );

            // If addTrait throws, the failure is logged and the id is not recorded, so a later
            // entry with the same trait id in this run is tried again.
            try {
                TinkerRegistry.addTrait(trait);
                registeredIds.add(traitId);
                // The color is logged in hex without leading zeros; 0x00FF00 logs as 0xff00.
                Shiba.logger.info("Registered modifier '{}' as trait '{}' (level={}, color=0x{})",
                    entry.modifierId, traitId, entry.level, Integer.toHexString(entry.color));
            } catch (Exception e) {
                Shiba.logger.error("Failed to register trait '{}'", traitId, e);
            }
        }

        registered = true;
        Shiba.logger.info("========== Modifier to trait conversions completed ==========");
    }

    /**
     * Clears the session set before rerunning; traits already in the Tinkers registry are caught
     * by the getTrait check.
     */
    public static void reload() {
        registered = false;
        registeredIds.clear();
        registerFromJson();
    }
}
