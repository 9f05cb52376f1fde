/*
 * Starts the mod with an armor nerf and with armor overrides and traits for iron and wood, then
 * reads the rebuilt stats and trait lists back from TinkerRegistry. The nerf percentages halve
 * durability and toughness and double defense. Override values are taken as written and then
 * scaled. Materials with no override are scaled from their original stats, so running
 * ArmorOverrideManager twice gives the same numbers rather than scaling twice.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import c4.conarm.lib.book.ArmoryBook;
import c4.conarm.lib.materials.CoreMaterialStats;
import c4.conarm.lib.materials.PlatesMaterialStats;
import c4.conarm.lib.materials.TrimMaterialStats;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.override.ArmorOverrideManager;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;

/** Job 7: armorMaterialOverrides and armorMaterialTraits, with conarm loaded. */
public class ArmorOverridesTest {
    @BeforeClass
    public static void startWithArmorOverrides() throws Exception {
        // 50 halves a value and 200 doubles it; iron overrides only core durability and trim
        // durability, and its trait lists mix a plain trait, a modifier id and a near name.
        ModTestSupport.start("{'globalNerf': {'armorDurability': 50, 'armorDefense': 200, 'armorToughness': 50},"
                + "'armorMaterialOverrides': {'iron': {'coreDurability': '20', 'trimExtraDurability': '3'}},"
                + "'armorMaterialTraits': {'iron': {'core': ['ecological', 'haste'], 'trim': ['magnet']},"
                + "'wood': {'core': ['magnetic'], 'all': ['writable']}}}");
    }

    @Test
    public void armorPartsAreRebuiltScaledAndTraitsReplacedAfterTheBookIsSetUp() {
        assertNotNull(ArmoryBook.INSTANCE);
        Material iron = TinkerRegistry.getMaterial("iron");
        CoreMaterialStats core = (CoreMaterialStats) iron.getStats("core");
        // The override's 20, times the 50% armor durability nerf, gives 10.
        assertEquals(10f, core.durability, 0);
        assertEquals(0f, core.defense, 0);     // "d" beside a value becomes 0
        assertFalse(iron.hasStats("plates"));  // every plates value is "d"
        // The override's 3, times 50%, gives 1.5.
        assertEquals(1.5f, ((TrimMaterialStats) iron.getStats("trim")).extraDurability, 0);

        // haste resolves to a wrapper around the modifier, not to a trait of that id.
        assertEquals(Arrays.asList("ecological", "shiba_wrapped_haste"), ids(iron.getAllTraitsForStats("core")));
        // magnet is not matched exactly and resolves to the near name magnetic.
        assertEquals(Arrays.asList("magnetic"), ids(iron.getAllTraitsForStats("trim")));
        // "all" replaces a part's own list as well, and the default list, once on every pass
        Material wood = TinkerRegistry.getMaterial("wood");
        assertEquals(Arrays.asList("writable"), ids(wood.getAllTraitsForStats("core")));
        assertEquals(Arrays.asList("writable"), ids(wood.getAllTraitsForStats("plates")));
    }

    @Test
    public void otherArmorMaterialsAreScaledByTheArmorNerf() {
        Material stone = TinkerRegistry.getMaterial("stone");
        stone.addStats(new CoreMaterialStats(10f, 4f)).addStats(new PlatesMaterialStats(1f, 6f, -2f));
        for (int pass = 0; pass < 2; pass++) {  // a second pass scales the same originals
            // Each pass builds a new manager from the loaded config, so both passes start from the
            // same stone stats added above.
            new ArmorOverrideManager(ConfigManager.get()).applyOverrides();
            CoreMaterialStats core = (CoreMaterialStats) stone.getStats("core");
            // 10 times 50% is 5; for defense, 4 times 200% is 8.
            assertEquals(5f, core.durability, 0);
            assertEquals(8f, core.defense, 0);
            PlatesMaterialStats plates = (PlatesMaterialStats) stone.getStats("plates");
            // The modifier is outside the nerf and stays 1.
            assertEquals(1f, plates.modifier, 0);
            assertEquals(3f, plates.durability, 0);
            assertEquals(-1f, plates.toughness, 0);  // not hardcore: negatives scale like the rest
        }
    }
}
