/*
 * Changes the maximum level of Tinkers' Construct modifiers to the values in the config's
 * modifierLimits by writing private fields through reflection. The static block finds the needed
 * fields once. applyLimits looks up each configured modifier, and patchModifier then writes the
 * maxLevel of a ModifierTrait and the level limit of each LevelAspect in a Modifier's aspects
 * list, including one nested in a MultiAspect. A patch reports success only when a value actually
 * changed, so a limit that already matches is logged as a failure.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierAspect;
import slimeknights.tconstruct.library.modifiers.ModifierTrait;

/**
 * Patches TConstruct modifiers to apply configured level limits.
 */
public class ModifierLimitPatcher {

    /**
     * Any of these fields stays null if its lookup failed, and the patch methods then skip the
     * work that needs it.
     */
    private static Field aspectsField = null;
    private static Field maxLevelField = null;
    private static Field innerAspectField = null;

    static {
        try {
            // This is an exact name lookup. If it throws, the two lookups after it never run, so
            // every field stays null.
            aspectsField = Modifier.class.getDeclaredField("aspects");
            aspectsField.setAccessible(true);

            // Found by type and by a part of the name, not by the exact name.
            maxLevelField = findFieldByType(ModifierAspect.LevelAspect.class, int.class, "maxLevel");
            if (maxLevelField != null) {
                maxLevelField.setAccessible(true);
            }

            innerAspectField = findFieldByType(ModifierAspect.MultiAspect.class,
                    ModifierAspect.LevelAspect.class, "levelAspect");
            if (innerAspectField != null) {
                innerAspectField.setAccessible(true);
            }
        } catch (Exception e) {
            Shiba.logger.error("Failed to initialize ModifierLimitPatcher fields", e);
        }
    }

    /**
     * Returns the first declared field whose type fits type and whose name contains nameHint,
     * ignoring case. It checks this class, then each superclass, and stops before Object. For
     * example, the hint "maxLevel" matches a field named "MAXLEVEL". It returns null if nothing
     * matches.
     */
    private static Field findFieldByType(Class<?> clazz, Class<?> type, String nameHint) {
        for (Field f : clazz.getDeclaredFields()) {
            if (type.isAssignableFrom(f.getType()) && f.getName().toLowerCase().contains(nameHint.toLowerCase())) {
                return f;
            }
        }
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            return findFieldByType(clazz.getSuperclass(), type, nameHint);
        }
        return null;
    }

    /**
     * Clears FINAL in the field's modifiers so setInt can write final int fields. It runs again on
     * every patch call. Java 12 and later hide Field.modifiers; there setAccessible alone lets
     * setInt write a final instance field, so that step is skipped.
     */
    private static void makeAccessible(Field field) throws Exception {
        field.setAccessible(true);
        Field modifiersField;
        try {
            modifiersField = Field.class.getDeclaredField("modifiers");
        } catch (NoSuchFieldException e) {
            return;
        }
        modifiersField.setAccessible(true);
        modifiersField.setInt(field, field.getModifiers() & ~java.lang.reflect.Modifier.FINAL);
    }

    /**
     * Returns false when the stored value already equals newMax. For example, with an old value of
     * 5 and a newMax of 5, nothing is written.
     */
    private static boolean patchLevelAspect(ModifierAspect.LevelAspect aspect, String modifierId, int newMax) {
        if (maxLevelField == null) return false;
        try {
            makeAccessible(maxLevelField);
            int old = maxLevelField.getInt(aspect);
            if (old == newMax) return false;
            maxLevelField.setInt(aspect, newMax);
            Shiba.logger.debug("Patched LevelAspect for {} from {} to {}", modifierId, old, newMax);
            return true;
        } catch (Exception e) {
            Shiba.logger.warn("Failed to patch LevelAspect for " + modifierId, e);
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean patchModifierAspects(Modifier modifier, int newMax) {
        if (aspectsField == null) return false;
        try {
            // This is the modifier's own list, read directly, so the aspects patched are the ones
            // the modifier uses.
            List<ModifierAspect> aspects = (List<ModifierAspect>) aspectsField.get(modifier);
            boolean patched = false;

            for (ModifierAspect aspect : aspects) {
                if (aspect instanceof ModifierAspect.LevelAspect) {
                    // The non-short-circuit |= still visits every aspect and records whether any
                    // one of them changed.
                    patched |= patchLevelAspect((ModifierAspect.LevelAspect) aspect, modifier.getIdentifier(), newMax);
                } else if (aspect instanceof ModifierAspect.MultiAspect && innerAspectField != null) {
                    // A MultiAspect whose inner level aspect is null is skipped.
                    ModifierAspect.LevelAspect inner = (ModifierAspect.LevelAspect) innerAspectField.get(aspect);
                    if (inner != null) {
                        patched |= patchLevelAspect(inner, modifier.getIdentifier(), newMax);
                    }
                }
            }
            return patched;
        } catch (Exception e) {
            Shiba.logger.warn("Failed to patch aspects for " + modifier.getIdentifier(), e);
            return false;
        }
    }

    private static boolean patchTraitMaxLevel(ModifierTrait trait, int newMax) {
        try {
            // Looked up by exact name on every call instead of being cached like the other fields.
            Field maxLevelFieldTrait = ModifierTrait.class.getDeclaredField("maxLevel");
            makeAccessible(maxLevelFieldTrait);
            int old = maxLevelFieldTrait.getInt(trait);
            if (old == newMax) return false;
            maxLevelFieldTrait.setInt(trait, newMax);
            Shiba.logger.debug("Patched ModifierTrait {} from {} to {}", trait.getIdentifier(), old, newMax);
            return true;
        } catch (Exception e) {
            Shiba.logger.warn("Failed to patch ModifierTrait maxLevel for " + trait.getIdentifier(), e);
            return false;
        }
    }

    /**
     * A modifier that is both a ModifierTrait and a Modifier has both of its level stores patched.
     */
    private static boolean patchModifier(IModifier modifier, int newMax) {
        boolean patched = false;
        try {
            if (modifier instanceof ModifierTrait) {
                patched |= patchTraitMaxLevel((ModifierTrait) modifier, newMax);
            }
            if (modifier instanceof Modifier) {
                patched |= patchModifierAspects((Modifier) modifier, newMax);
            }
        } catch (Exception e) {
            Shiba.logger.error("Error patching " + modifier.getIdentifier(), e);
        }
        return patched;
    }

    public static void applyLimits() {
        Shiba.logger.info("========== Applying modifier limits from config ==========");
        ShibaConfig config = ConfigManager.get();
        Map<String, Integer> limits = config.modifierLimits;

        // An absent or empty limits map leaves every modifier unchanged.
        if (limits == null || limits.isEmpty()) {
            Shiba.logger.info("No modifier limits configured");
            return;
        }

        for (Map.Entry<String, Integer> entry : limits.entrySet()) {
            String id = entry.getKey();
            int newMax = entry.getValue();

            // A null result means no modifier is registered under this id, so the entry is only
            // logged.
            IModifier modifier = TinkerRegistry.getModifier(id);
            if (modifier != null) {
                // A false result covers both an unchanged value and a missing aspect, and both
                // give the same warning.
                if (patchModifier(modifier, newMax)) {
                    Shiba.logger.info("Patched {} to max level {}", id, newMax);
                } else {
                    Shiba.logger.warn("Failed to patch {} (no applicable aspect found)", id);
                }
            } else {
                Shiba.logger.warn("Modifier {} not found", id);
            }
        }
        Shiba.logger.info("========== Modifier limits applied ==========");
    }
}
