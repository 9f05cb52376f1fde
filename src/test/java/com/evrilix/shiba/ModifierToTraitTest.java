/*
 * Starts the mod with modifier-to-trait conversions that cover a full entry, an entry with no
 * trait id, an unknown modifier and a trait id that is already taken. It also converts one armor
 * modifier. Each test then looks the trait up in the Tinkers registry and applies it to an empty
 * tag to see which modifier level it writes.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.traits.ITrait;

/** Job 9: modifierToTrait and armorModifierToTrait register each modifier as a trait. */
public class ModifierToTraitTest {
    @BeforeClass
    public static void startWithConversions() throws Exception {
        // The custom localization is keyed by the new trait id, so it names the wrapper trait, not
        // the modifier.
        ModTestSupport.start("{'modifierToTrait': ["
                + "{'modifierId': 'haste', 'traitId': 'shiba_haste_trait', 'level': 4},"
                + "{'modifierId': 'sharpness'},"
                + "{'modifierId': 'no_such_modifier', 'traitId': 'shiba_missing'},"
                + "{'modifierId': 'knockback', 'traitId': 'ecological'}],"
                + "'armorModifierToTrait': [{'modifierId': 'spiny', 'traitId': 'shiba_spiny', 'level': 2}],"
                + "'customTraitLocalizations': {'shiba_haste_trait': {'name': 'Swift', 'description': 'Faster'}}}");
    }

    /**
     * Applies the wrapper trait to a fresh root tag with an empty modifier tag and returns the
     * root, where the tests find the wrapped modifier's level under the modifier id.
     */
    private static NBTTagCompound apply(String traitId) {
        NBTTagCompound root = new NBTTagCompound();
        ((ModifierWrapperTrait) TinkerRegistry.getTrait(traitId)).applyEffect(root, new NBTTagCompound());
        return root;
    }

    @Test
    public void applyingTheTraitAppliesTheModifierAtTheConfiguredLevel() {
        ITrait trait = TinkerRegistry.getTrait("shiba_haste_trait");
        assertEquals("Swift", trait.getLocalizedName());
        assertEquals("Faster", trait.getLocalizedDesc());
        // The level comes from the entry's "level" of 4.
        assertEquals(4, apply("shiba_haste_trait").func_74762_e("haste"));
        // an armor modifier named without its "_armor" suffix
        assertEquals(2, apply("shiba_spiny").func_74762_e("spiny_armor"));
    }

    @Test
    public void aMissingTraitIdDefaultsToShibaAndTheModifierId() {
        // With no traitId, the trait is registered as "shiba_" followed by the modifier id.
        ITrait trait = TinkerRegistry.getTrait("shiba_sharpness");
        assertTrue(trait instanceof ModifierWrapperTrait);
        assertEquals("Sharpness", trait.getLocalizedName());  // the modifier's own name
        // The level defaults to 1 when the entry has none.
        assertEquals(1, apply("shiba_sharpness").func_74762_e("sharpness"));
    }

    @Test
    public void unknownModifiersAndTakenTraitIdsAreSkipped() {
        // An unknown modifier registers no trait under the id it asked for.
        assertNull(TinkerRegistry.getTrait("shiba_missing"));
        // "ecological" already belongs to another trait, so it is kept and not replaced by a
        // wrapper.
        assertFalse(TinkerRegistry.getTrait("ecological") instanceof ModifierWrapperTrait);
    }
}
