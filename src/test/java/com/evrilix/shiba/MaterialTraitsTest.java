package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import java.util.ArrayList;
import java.util.List;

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

    private static List<String> ids(List<ITrait> traits) {
        List<String> ids = new ArrayList<>();
        for (ITrait t : traits) ids.add(t.getIdentifier());
        return ids;
    }

    @Test
    public void idsResolveInOrderToTraitsModifierWrappersAndNearNames() {
        List<ITrait> head = TinkerRegistry.getMaterial("iron").getAllTraitsForStats("head");
        // a trait; a modifier; its _armor variant; the modifier of an _armor id; a listed variant; a near name
        assertEquals(java.util.Arrays.asList("ecological", "shiba_wrapped_haste", "shiba_wrapped_spiny_armor",
                "shiba_wrapped_fiery", "shiba_wrapped_shiba_zzz", "magnetic"), ids(head));
        ModifierWrapperTrait haste = (ModifierWrapperTrait) head.get(1);
        assertEquals("haste", haste.getWrappedModifierId());
        assertSame(haste, TinkerRegistry.getTrait("shiba_wrapped_haste"));
        // the part's own magnetic trait was replaced, the handle keeps it
        assertEquals(java.util.Arrays.asList("magnetic"), ids(TinkerRegistry.getMaterial("iron").getAllTraitsForStats("handle")));
    }

    @Test
    public void allReplacesTheTraitsOfEveryPartOnEachPass() {
        Material wood = TinkerRegistry.getMaterial("wood");
        for (String part : new String[] { "head", "handle", "extra", "bow" }) {
            assertEquals(part, java.util.Arrays.asList("writable"), ids(wood.getAllTraitsForStats(part)));
        }
        assertEquals(java.util.Arrays.asList("writable"), ids(wood.getAllTraits()));
    }
}
