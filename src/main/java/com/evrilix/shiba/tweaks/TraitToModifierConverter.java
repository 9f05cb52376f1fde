/*
 * Turns config.traitToModifier entries into TraitAsModifier instances. When conarm is loaded, it
 * also passes each recipe match and the modifier to conarm through reflection. Each entry needs an
 * explicit modifierId. No session set is kept, so a Tinkers registry lookup is the only guard
 * against duplicates. registered makes registerFromConfig run once until reload resets it.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.TraitToModifierEntry;
import com.evrilix.shiba.modifier.TraitAsModifier;

import java.lang.reflect.Method;

import net.minecraftforge.fml.common.Loader;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.traits.ITrait;

public class TraitToModifierConverter {

    /**
     * One-shot guard; reload resets it, and no set of handled ids exists alongside it.
     */
    private static boolean registered = false;

    public static void registerFromConfig() {
        if (registered) {
            Shiba.logger.debug("already called, skipping");
            return;
        }

        Shiba.logger.info("========== Registering trait to modifier conversions ==========");

        ShibaConfig config = ConfigManager.get();
        if (config.traitToModifier == null || config.traitToModifier.isEmpty()) {
            Shiba.logger.info("No entries");
            registered = true;
            return;
        }

        for (TraitToModifierEntry def : config.traitToModifier) {
            // Both ids are required, and an entry missing either one is skipped with no log line.
            if (def.traitId == null || def.traitId.isEmpty()) continue;
            if (def.modifierId == null || def.modifierId.isEmpty()) continue;

            // This lookup is the only duplicate guard, so a rerun skips any id the registry
            // already returns.
            if (TinkerRegistry.getModifier(def.modifierId) != null) {
                Shiba.logger.info("Modifier '{}' already exists, skip", def.modifierId);
                continue;
            }

            ITrait trait = TinkerRegistry.getTrait(def.traitId);
            if (trait == null) {
                Shiba.logger.warn("Trait '{}' not found", def.traitId);
                continue;
            }

            TraitAsModifier modifier = new TraitAsModifier(def.modifierId, trait, def.maxLevel, def.requiredModifiers);
            // Null strings still reach RecipeParser, which logs them and returns null, so they are
            // dropped.
            if (def.recipes != null) {
                for (String r : def.recipes) {
                    RecipeMatch match = RecipeParser.parse(r);
                    if (match != null) {
                        modifier.addRecipeMatch(match);

                        // Each match is added to the modifier and also passed to
                        // RecipeMatchHolder.addRecipeMatch(IModifier, RecipeMatch), resolved again
                        // for each match; a failure is logged for that match and the loop
                        // continues.
                        if (Loader.isModLoaded("conarm")) {
                            try {
                                Class<?> holderClass = Class.forName("c4.conarm.lib.utils.RecipeMatchHolder");
                                Method addMethod = holderClass.getMethod("addRecipeMatch",
                                    IModifier.class,
                                    RecipeMatch.class);
                                addMethod.invoke(null, modifier, match);
                                Shiba.logger.info("RecipeMatchHolder: added recipe for '{}'", def.modifierId);
                            } catch (Exception e) {
                                Shiba.logger.warn("RecipeMatchHolder: failed for '{}'", def.modifierId, e);
                            }
                        }
                    }
                }
            }

            // After registering, the id is looked up again through getArmorModifier, and the
            // result is logged as OK or MISSING.
            if (Loader.isModLoaded("conarm")) {
                try {
                    Class<?> c = Class.forName("c4.conarm.lib.ArmoryRegistry");
                    c.getMethod("registerModifier",
                        IModifier.class).invoke(null, modifier);
                    Shiba.logger.info("ArmoryRegistry: registered '{}'", def.modifierId);
                    Object check = c.getMethod("getArmorModifier", String.class).invoke(null, def.modifierId);
                    Shiba.logger.info("ArmoryRegistry: verify '{}' -> {}", def.modifierId, check != null ? "OK" : "MISSING");
                } catch (Exception e) {
                    Shiba.logger.error("ArmoryRegistry: failed for '{}'", def.modifierId, e);
                }
            }

            Shiba.logger.info("Registered trait '{}' as modifier '{}'", def.traitId, def.modifierId);
        }

        registered = true;
        Shiba.logger.info("========== Completed ==========");
    }

    /**
     * Only the flag is reset, so every entry is checked again against the Tinkers registry.
     */
    public static void reload() {
        registered = false;
        registerFromConfig();
    }
}
