/*
 * Appends extra recipe matches from the config to modifiers that already exist in the Tinkers
 * registry. The static initializer resolves, once at class load, a method and a List field on
 * Modifier or its superclasses by their shape rather than by a fixed name. Either handle stays
 * null if nothing fits or the lookup throws. applyRecipes walks config.modifierRecipes (modifier
 * id to recipe strings) and parses each string with RecipeParser. It passes the resulting matches
 * to the method route, and uses the field route only when no method was resolved.
 */
package com.evrilix.shiba.tweaks;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;

public class ModifierRecipeInjector {

    /**
     * Resolved by the static block and made accessible there; null means the method route is
     * unavailable for every modifier.
     */
    private static Method addRecipeMatchMethod = null;
    /**
     * Resolved the same way; it is consulted only when addRecipeMatchMethod is null.
     */
    private static Field itemsField = null;

    static {
        // The two lookups sit in separate try blocks, so a failure in the first still lets the
        // field handle be resolved.
        try {
            addRecipeMatchMethod = findAddRecipeMatchMethod(Modifier.class);
            if (addRecipeMatchMethod != null) {
                addRecipeMatchMethod.setAccessible(true);
                Shiba.logger.debug("Found addRecipeMatch method");
            }
        } catch (Exception e) {
            Shiba.logger.warn("Could not find addRecipeMatch method", e);
        }

        try {
            itemsField = findItemsField(Modifier.class);
            if (itemsField != null) {
                itemsField.setAccessible(true);
                Shiba.logger.debug("Found items field");
            }
        } catch (Exception e) {
            Shiba.logger.warn("Could not find items field", e);
        }
    }

    // Looks for a void method taking a single RecipeMatch, walking up the class hierarchy
    private static Method findAddRecipeMatchMethod(Class<?> clazz) {
        // The first declared method with this shape wins; getDeclaredMethods has no fixed order,
        // so if one class declares several void(RecipeMatch) methods the choice is not guaranteed.
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getParameterCount() == 1 &&
                    m.getParameterTypes()[0] == RecipeMatch.class &&
                    m.getReturnType() == void.class) {
                return m;
            }
        }

        // Recursion stops before Object and returns null when no class in the chain matches.
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            return findAddRecipeMatchMethod(clazz.getSuperclass());
        }
        return null;
    }

    // Looks for a List field whose name mentions items or recipes, walking up the class hierarchy
    private static Field findItemsField(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            // The type must be exactly List, so a field declared as ArrayList or Collection is not
            // picked; lower-casing lets a name such as recipeMatches match too.
            if (f.getType() == List.class) {
                String name = f.getName().toLowerCase();
                if (name.contains("items") || name.contains("recipe")) {
                    return f;
                }
            }
        }

        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            return findItemsField(clazz.getSuperclass());
        }
        return null;
    }

    private static void addRecipesViaMethod(Modifier modifier, List<RecipeMatch> matches) {
        if (addRecipeMatchMethod == null) return;

        // One try covers the whole loop, so if invoke fails on the third of five matches, the
        // first two stay added and the rest are skipped.
        try {
            for (RecipeMatch match : matches) {
                addRecipeMatchMethod.invoke(modifier, match);
            }
            Shiba.logger.debug("Added {} recipes via method for {}", matches.size(), modifier.getIdentifier());
        } catch (Exception e) {
            Shiba.logger.warn("Failed to add recipes via method for " + modifier.getIdentifier(), e);
        }
    }

    private static void addRecipesViaField(Modifier modifier, List<RecipeMatch> matches) {
        if (itemsField == null) return;

        try {
            // The list is read from the modifier instance and changed in place, so the matches go
            // into that modifier's own collection; the cast is unchecked, and an exception from
            // get or addAll is caught and logged.
            List<RecipeMatch> items = (List<RecipeMatch>) itemsField.get(modifier);
            items.addAll(matches);
            Shiba.logger.debug("Added {} recipes via field for {}", matches.size(), modifier.getIdentifier());
        } catch (Exception e) {
            Shiba.logger.warn("Failed to add recipes via field for " + modifier.getIdentifier(), e);
        }
    }

    public static void applyRecipes() {
        Shiba.logger.info("========== Applying modifier recipes from config ==========");

        ShibaConfig config = ConfigManager.get();
        Map<String, List<String>> recipeStrings = config.modifierRecipes;

        // A missing or empty map ends the run after the log line, and no modifier is touched.
        if (recipeStrings == null || recipeStrings.isEmpty()) {
            Shiba.logger.info("No modifier recipes configured");
            return;
        }

        for (Map.Entry<String, List<String>> entry : recipeStrings.entrySet()) {
            String id = entry.getKey();
            List<String> recipeStrs = entry.getValue();

            IModifier modifier = TinkerRegistry.getModifier(id);
            if (modifier == null) {
                Shiba.logger.warn("Modifier {} not found", id);
                continue;
            }

            // Both reflection handles were resolved against Modifier, so other IModifier
            // implementations are skipped.
            if (!(modifier instanceof Modifier)) {
                Shiba.logger.warn("Modifier {} is not a Modifier instance, cannot inject recipes", id);
                continue;
            }

            List<RecipeMatch> matches = new ArrayList<>();
            // Unparseable strings are logged and dropped; three strings with one bad one yield two
            // matches, and the modifier still gets those two.
            for (String recipeStr : recipeStrs) {
                RecipeMatch match = RecipeParser.parse(recipeStr);
                if (match != null) {
                    matches.add(match);
                } else {
                    Shiba.logger.warn("Failed to parse recipe: {} for modifier {}", recipeStr, id);
                }
            }

            if (matches.isEmpty()) {
                Shiba.logger.warn("No valid recipes for modifier {}", id);
                continue;
            }

            boolean added = false;

            addRecipesViaMethod((Modifier) modifier, matches);
            // added depends only on whether the method handle was resolved; errors raised while
            // invoking it are logged inside addRecipesViaMethod and do not change it.
            if (addRecipeMatchMethod != null) added = true;

            // The field route runs only when there is no method handle, so the two routes are not
            // both used for one modifier.
            if (!added && itemsField != null) {
                addRecipesViaField((Modifier) modifier, matches);
                added = true;
            }

            // The error branch is reached only when neither reflection handle was resolved.
            if (added) {
                Shiba.logger.info("Injected {} recipes for modifier {}", matches.size(), id);
            } else {
                Shiba.logger.error("Failed to inject recipes for modifier {}", id);
            }
        }

        Shiba.logger.info("========== Modifier recipes applied ==========");
    }
}
