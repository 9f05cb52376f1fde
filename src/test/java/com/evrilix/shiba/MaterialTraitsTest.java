package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import java.util.Arrays;
import java.util.List;

import launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.traits.ITrait;

/** Job 6: materialTraits replaces a part's traits; ids resolve to traits or wrapper traits. */
public class MaterialTraitsTest {
    @BeforeClass
    public static void startWithTraits() throws Exception {
        ModTestSupport.start("{'materialTraits': {"
                + "'iron': {'head': ['ecological', 'haste', 'spiny', 'fiery_armor', 'zzz', 'magnet', 'nothing_like_it']},"
                + "'wood': {'all': ['writable']}},"
                + "'traitToModifier': [{'traitId': 'ecological', 'modifierId': 'shiba_zzz'}]}");
    }

    @Test
    public void idsResolveInOrderToTraitsModifierWrappersAndNearNames() {
        List<ITrait> head = TinkerRegistry.getMaterial("iron").getAllTraitsForStats("head");
        // a trait; a modifier; its _armor variant; the modifier of an _armor id; a listed variant; a near name
        assertEquals(Arrays.asList("ecological", "shiba_wrapped_haste", "shiba_wrapped_spiny_armor",
                "shiba_wrapped_fiery", "shiba_wrapped_shiba_zzz", "magnetic"), ids(head));
        ModifierWrapperTrait haste = (ModifierWrapperTrait) head.get(1);
        assertEquals("haste", haste.getWrappedModifierId());
        assertSame(haste, TinkerRegistry.getTrait("shiba_wrapped_haste"));
        // the part's own magnetic trait was replaced, the handle keeps it
        assertEquals(Arrays.asList("magnetic"), ids(TinkerRegistry.getMaterial("iron").getAllTraitsForStats("handle")));
    }

    @Test
    public void allReplacesTheTraitsOfEveryPartOnEachPass() {
        Material wood = TinkerRegistry.getMaterial("wood");
        for (String part : new String[] { "head", "handle", "extra", "bow" }) {
            assertEquals(part, Arrays.asList("writable"), ids(wood.getAllTraitsForStats(part)));
        }
        assertEquals(Arrays.asList("writable"), ids(wood.getAllTraits()));
        // a part's own list, as the host gives some materials, is replaced as well
        wood.addTrait(TinkerRegistry.getTrait("magnetic"), "head");
        Launcher.runCommand("tinkersreload");
        assertEquals(Arrays.asList("writable"), ids(wood.getAllTraitsForStats("head")));
    }
}
