/*
 * Starts the mod once with four trait-to-modifier entries and checks the outcome through the host
 * registries. The one valid entry must become a TraitAsModifier in both Tinkers' and conarm's
 * registries, carrying its level cap and the recipes that resolve. The other three entries must
 * leave no new modifier behind.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.field;
import static com.evrilix.shiba.ModTestSupport.strings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import c4.conarm.lib.ArmoryRegistry;
import c4.conarm.lib.utils.RecipeMatchHolder;

import com.evrilix.shiba.modifier.TraitAsModifier;

import java.util.Arrays;
import java.util.List;

import launcher.SampleContent;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierAspect;
import slimeknights.tconstruct.library.utils.TagUtil;

/** Job 10: traitToModifier registers each trait as a modifier, in conarm's registries too. */
public class TraitToModifierTest {
    @BeforeClass
    public static void startWithConversions() throws Exception {
        // Only the first two recipes name items that SampleContent registers, so two recipes are
        // expected. The last three entries name a trait SampleContent never registers, an id a
        // sample modifier already holds, and an empty id.
        ModTestSupport.start("{'traitToModifier': ["
                + "{'traitId': 'ecological', 'modifierId': 'shiba_ecological', 'maxLevel': 2, 'requiredModifiers': 1,"
                + " 'recipes': ['minecraft:slime_ball', 'minecraft:paper*2=8', 'minecraft:no_such_item']},"
                + "{'traitId': 'no_such_trait', 'modifierId': 'shiba_none'},"
                + "{'traitId': 'magnetic', 'modifierId': 'haste'},"
                + "{'traitId': 'writable', 'modifierId': ''}]}");
    }

    @Test
    public void theModifierCarriesLevelsAndRecipesAndApplyingItAddsTheTrait() throws Exception {
        TraitAsModifier modifier = (TraitAsModifier) TinkerRegistry.getModifier("shiba_ecological");
        assertEquals("Ecological", modifier.getLocalizedName());
        ModifierAspect.MultiAspect aspect = (ModifierAspect.MultiAspect) ((List<?>) field(modifier, "aspects")).get(0);
        // The config's maxLevel of 2 ends up on the level aspect inside the first aspect, which is
        // a multi aspect.
        assertEquals(2, field(field(aspect, "levelAspect"), "maxLevel"));
        assertEquals(2, ((List<?>) field(modifier, "items")).size());
        assertSame(modifier, ArmoryRegistry.getArmorModifier("shiba_ecological"));
        // Conarm receives the same two recipes, so the unknown item is dropped there as well.
        assertEquals(2, RecipeMatchHolder.recipes.get(modifier).size());

        NBTTagCompound root = new NBTTagCompound();
        // Applying the modifier to an empty root tag must write the trait's id into its traits
        // list.
        modifier.applyEffect(root, new NBTTagCompound());
        assertEquals(Arrays.asList("ecological"), strings(TagUtil.getTraitsTagList(root)));
        assertTrue(modifier.canApplyCustom(new ItemStack(SampleContent.helmet, 1)));
    }

    @Test
    public void unknownTraitsTakenIdsAndEmptyIdsAreSkipped() {
        assertNull(TinkerRegistry.getModifier("shiba_none"));
        // haste is a SampleModifier registered before the mod starts, so the magnetic entry must
        // not replace it.
        assertFalse(TinkerRegistry.getModifier("haste") instanceof TraitAsModifier);
        // The empty id must not yield a modifier under the shiba_ name either.
        assertNull(TinkerRegistry.getModifier("shiba_writable"));
    }
}
