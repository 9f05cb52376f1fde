/*
 * Creates and registers a new Tinkers modifier for each entry of config.traitToModifier. Each
 * modifier wraps an existing trait with the entry's maxLevel and requiredModifiers and carries
 * recipe matches parsed from the entry's strings. The modifier id defaults to shiba_ plus the
 * trait id. A session set and a registry lookup before building stop duplicates, and a
 * registration error whose message says the id is already registered counts as a skip.
 * registerFromJson runs once until reload resets the flag and the set.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.TraitToModifierEntry;
import com.evrilix.shiba.modifier.TraitAsModifier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.traits.ITrait;

public class TraitModifierRegistry {

    private static boolean registered = false;
    /**
     * Holds modifier ids handled since the last reload, whether registered here or found already
     * present.
     */
    private static Set<String> registeredIds = new HashSet<>();

    public static void registerFromJson() {
        if (registered) {
            Shiba.logger.debug("TraitModifierRegistry already called, skipping");
            return;
        }

        Shiba.logger.info("========== Registering trait to modifier conversions ==========");

        ShibaConfig config = ConfigManager.get();
        List<TraitToModifierEntry> entries = config.traitToModifier;

        if (entries == null || entries.isEmpty()) {
            Shiba.logger.info("No trait to modifier conversions configured");
            // Set even when the list is empty, so later calls return at once.
            registered = true;
            return;
        }

        for (TraitToModifierEntry entry : entries) {
            if (entry.traitId == null || entry.traitId.isEmpty()) {
                Shiba.logger.warn("Skipping entry with empty traitId");
                continue;
            }

            String modifierId = entry.modifierId;
            if (modifierId == null || modifierId.isEmpty()) {
                // A trait jagged with no modifierId becomes modifier shiba_jagged; the entry
                // itself is left unchanged.
                modifierId = "shiba_" + entry.traitId;
            }

            if (registeredIds.contains(modifierId)) {
                Shiba.logger.info("Modifier '{}' already registered in this session, skip", modifierId);
                continue;
            }

            // Checked before the trait lookup and before building, so an existing modifier with
            // this id is not replaced here.
            if (TinkerRegistry.getModifier(modifierId) != null) {
                Shiba.logger.info("Modifier '{}' already exists in registry, skip", modifierId);
                registeredIds.add(modifierId);
                continue;
            }

            ITrait trait = TinkerRegistry.getTrait(entry.traitId);
            if (trait == null) {
                Shiba.logger.warn("Trait '{}' not found", entry.traitId);
                continue;
            }

            TraitAsModifier modifier = new TraitAsModifier(
                modifierId,
                trait,
                entry.maxLevel,
                entry.requiredModifiers
            );

            // Null or empty recipe strings are skipped, and a modifier with no parsed recipes is
            // still registered.
            if (entry.recipes != null && !entry.recipes.isEmpty()) {
                for (String recipeStr : entry.recipes) {
                    if (recipeStr != null && !recipeStr.isEmpty()) {
                        RecipeMatch match = RecipeParser.parse(recipeStr);
                        if (match != null) {
                            modifier.addRecipeMatch(match);
                            Shiba.logger.debug("Added recipe for {}: {}", modifierId, recipeStr);
                        } else {
                            Shiba.logger.warn("Failed to parse recipe for {}: {}", modifierId, recipeStr);
                        }
                    }
                }
            }

            try {
                TinkerRegistry.registerModifier(modifier);
                registeredIds.add(modifierId);
                Shiba.logger.info("Registered trait '{}' as modifier '{}' (maxLevel={}, reqModifiers={})",
                    entry.traitId, modifierId, entry.maxLevel, entry.requiredModifiers);
            } catch (Exception e) {
                // The check matches on the message text, so a duplicate error with other wording
                // falls to the error branch and leaves the id unrecorded.
                if (e.getMessage() != null && e.getMessage().contains("already is registered")) {
                    Shiba.logger.warn("Modifier '{}' already registered (caught), skip", modifierId);
                    registeredIds.add(modifierId);
                } else {
                    Shiba.logger.error("Failed to register modifier '{}'", modifierId, e);
                }
            }
        }

        registered = true;
        Shiba.logger.info("========== Trait to modifier conversions completed ==========");
    }

    /**
     * On a rerun, modifiers still in the Tinkers registry are caught by the getModifier check.
     */
    public static void reload() {
        registered = false;
        registeredIds.clear();
        registerFromJson();
    }
}
