/*
 * Feeds RecipeParser one string at a time and checks the match it builds. The forms covered are a
 * bare id, a default domain, the item: prefix with metadata, the oredict: prefix, "*count" and
 * "=value". The second test covers bad numbers, unknown items and null, with only sample items
 * registered instead of a full mod start.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evrilix.shiba.tweaks.RecipeParser;

import launcher.SampleContent;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.mantle.util.RecipeMatch;

/** RecipeParser's forms: id*count=value, item: and oredict: prefixes, and bad input. */
public class RecipeParserTest {
    @BeforeClass
    public static void registerItems() {
        // The mod's static logger is set and the sample items are registered directly, without the
        // full start that other tests use.
        Shiba.logger = LogManager.getLogger("shiba");
        SampleContent.register();
    }

    private static RecipeMatch.Item item(String text) {
        // Every item form is expected to yield a RecipeMatch.Item, so the cast is part of the
        // check.
        return (RecipeMatch.Item) RecipeParser.parse(text);
    }

    @Test
    public void formsGiveItemCountAndValue() throws Exception {
        RecipeMatch.Item plain = item("minecraft:redstone");
        assertSame(Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft", "redstone")), plain.template.func_77973_b());
        assertEquals(1, plain.amountNeeded);
        // A bare id gives 1 needed and 1 matched.
        assertEquals(1, plain.amountMatched);
        assertEquals(3, item("minecraft:paper*3=8").amountNeeded);
        assertEquals(8, item("minecraft:paper*3=8").amountMatched);
        // An id with no domain resolves to the same item as "minecraft:redstone".
        assertSame(plain.template.func_77973_b(), item("redstone=2").template.func_77973_b());  // minecraft is the default domain
        assertSame(plain.template.func_77973_b(), item("item:minecraft:redstone").template.func_77973_b());
        RecipeMatch.Item skull = item("item:minecraft:skull:3*2=5");  // a trailing number is the metadata
        assertSame(Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft", "skull")), skull.template.func_77973_b());
        assertEquals(2, skull.amountNeeded);
        assertEquals(5, skull.amountMatched);
        // Metadata is a private field of the template stack, so it is read by reflection; the bare
        // form leaves it at 0.
        assertEquals(3, field(skull.template, "meta"));
        assertEquals(0, field(plain.template, "meta"));
        // The oredict: prefix yields an Oredict match with "*4=2" giving 4 needed and 2 matched.
        RecipeMatch.Oredict ore = (RecipeMatch.Oredict) RecipeParser.parse("oredict:gemQuartz*4=2");
        assertEquals("gemQuartz", ore.oredict);
        assertEquals(4, ore.amountNeeded);
        assertEquals(2, ore.amountMatched);
    }

    @Test
    public void badNumbersBecomeOneAndUnknownItemsOrNoTextGiveNull() {
        // A count or value that is not a number becomes 1.
        RecipeMatch.Item bad = item("minecraft:paper*x=y");
        assertEquals(1, bad.amountNeeded);
        assertEquals(1, bad.amountMatched);
        // Zero and negative numbers are also raised to 1.
        assertEquals(1, item("minecraft:paper*0=-4").amountNeeded);
        assertEquals(1, item("minecraft:paper*0=-4").amountMatched);
        assertEquals(5, item("minecraft:paper=5=9").amountMatched);  // a second "=" is ignored
        assertNull(RecipeParser.parse("minecraft:no_such_item=1"));
        // An unknown item gives null even with a metadata suffix.
        assertNull(RecipeParser.parse("minecraft:no_such_item:0=1"));
        // Null input gives null instead of throwing.
        assertNull(RecipeParser.parse(null));
    }
}
