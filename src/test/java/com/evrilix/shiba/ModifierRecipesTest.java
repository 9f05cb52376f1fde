/*
 * Starts the mod with recipe strings in every form the parser accepts and reads back each
 * modifier's private "items" list. This checks the count, the order and the numbers of each match
 * that results. Entries naming an unknown item or an unknown modifier must leave nothing behind
 * and must not stop startup.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;

/** Job 4: modifierRecipes adds recipe matches to each named modifier. */
public class ModifierRecipesTest {
    @BeforeClass
    public static void startWithRecipes() throws Exception {
        // Haste gets five entries: a plain "=value", "*count=value", the item: prefix, the
        // oredict: prefix, and an item that does not exist. Fiery gets only the unknown item.
        ModTestSupport.start("{'modifierRecipes': {"
                + "'haste': ['minecraft:redstone=2', 'minecraft:gold_ingot*3=4', 'item:minecraft:quartz',"
                + " 'oredict:ingotIron*2=5', 'minecraft:no_such_item=1'],"
                + "'fiery': ['minecraft:no_such_item=1'], 'no_such_modifier': ['minecraft:paper=1']}}");
    }

    @SuppressWarnings("unchecked")
    private static List<RecipeMatch> recipes(String modifierId) throws Exception {
        // The matches live in the modifier's private "items" field, so they are read by
        // reflection.
        return (List<RecipeMatch>) field(TinkerRegistry.getModifier(modifierId), "items");
    }

    @Test
    public void eachFormBecomesAMatchAndUnknownItemsAreSkipped() throws Exception {
        List<RecipeMatch> haste = recipes("haste");
        // Five entries give four matches: the unknown item is dropped, and the rest keep the order
        // in which they were written.
        assertEquals(4, haste.size());
        RecipeMatch.Item redstone = (RecipeMatch.Item) haste.get(0);
        assertSame(Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft:redstone")), redstone.template.func_77973_b());
        // With no "*count", the amount needed stays 1, and the "=2" becomes the amount matched.
        assertEquals(1, redstone.amountNeeded);
        assertEquals(2, redstone.amountMatched);
        // "gold_ingot*3=4" gives a count of 3 and a value of 4.
        assertEquals(3, haste.get(1).amountNeeded);
        assertEquals(4, haste.get(1).amountMatched);
        RecipeMatch.Item quartz = (RecipeMatch.Item) haste.get(2);
        assertSame(Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft:quartz")), quartz.template.func_77973_b());
        // The item: form with no "=" gives a value of 1.
        assertEquals(1, quartz.amountMatched);
        // The oredict: prefix gives an ore dictionary match named by the text after the prefix;
        // here "*2=5" gives 2 needed and 5 matched.
        RecipeMatch.Oredict ore = (RecipeMatch.Oredict) haste.get(3);
        assertEquals("ingotIron", ore.oredict);
        assertEquals(2, ore.amountNeeded);
        assertEquals(5, ore.amountMatched);
        // Fiery's only entry names an unknown item, so its list is expected to be empty.
        assertTrue(recipes("fiery").isEmpty());
    }
}
