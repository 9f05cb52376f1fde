// Stand-in for Construct's Armory 1.12.2: only what the mod calls.
package c4.conarm.lib.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.modifiers.IModifier;

public class RecipeMatchHolder {
    public static final Map<IModifier, List<RecipeMatch>> recipes = new LinkedHashMap<>();

    public static void addRecipeMatch(IModifier modifier, RecipeMatch recipeMatch) {
        recipes.computeIfAbsent(modifier, k -> new ArrayList<>()).add(recipeMatch);
    }
}
