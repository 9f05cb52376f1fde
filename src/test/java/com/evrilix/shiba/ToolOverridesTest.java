/*
 * Starts the mod with a 50% hardcore nerf on durability and mining speed, an iron override and an
 * empty wood override. It checks that configured materials are rebuilt from their override text,
 * scaled once, while every other material is scaled from its own stats. Running applyOverrides
 * again must not scale anything a second time, and the last test changes the live config to cover
 * bow range.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.override.MaterialOverrideManager;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.BowMaterialStats;
import slimeknights.tconstruct.library.materials.ExtraMaterialStats;
import slimeknights.tconstruct.library.materials.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.Material;

/** Job 5: toolMaterialOverrides rebuilds parts scaled by globalNerf; other materials are scaled. */
public class ToolOverridesTest {
    @BeforeClass
    public static void startWithOverrides() throws Exception {
        // Iron's "40,5" tests the comma decimal separator, and wood's empty object configures the
        // material without giving any value.
        ModTestSupport.start("{'globalNerf': {'durability': 50, 'miningSpeed': 50, 'hardcore': true},"
                + "'toolMaterialOverrides': {"
                + "'iron': {'headDurability': '301', 'headMiningSpeed': '8', 'extraDurability': '40,5'},"
                + "'wood': {}}}");
    }

    @Test
    public void configuredPartsAreRebuiltScaledAndAllDPartsDropped() {
        Material iron = TinkerRegistry.getMaterial("iron");
        HeadMaterialStats head = (HeadMaterialStats) iron.getStats("head");
        assertEquals(151, head.durability);       // 301 at 50% rounds half up
        // Mining speed 8 at 50% gives 4.0.
        assertEquals(4.0f, head.miningspeed, 0);
        assertEquals(0.0f, head.attack, 0);       // a "d" beside a value becomes 0
        // The unset harvest level also becomes 0.
        assertEquals(0, head.harvestLevel);
        assertEquals(21, ((ExtraMaterialStats) iron.getStats("extra")).extraDurability);  // ceil(40.5) at 50%
        // No handle value is configured for iron, so its handle part is dropped rather than kept
        // from its original stats.
        assertFalse(iron.hasStats("handle"));

        Material wood = TinkerRegistry.getMaterial("wood");
        // Wood's empty override leaves every part with only "d", so all five part types are
        // removed.
        for (String part : new String[] { "head", "handle", "extra", "bow", "shaft" }) assertFalse(part, wood.hasStats(part));
    }

    @Test
    public void eachPassScalesTheOtherMaterialsWithTheHardcoreRuleForNegatives() {
        assertStoneIsHalvedOnce();  // init and postInit both ran
        // A third pass, after the two at startup.
        new MaterialOverrideManager(ConfigManager.get()).applyOverrides();
        // Stone still shows a single halving, so each pass scales from the original stats and
        // never compounds.
        assertStoneIsHalvedOnce();
        // configured materials are left to their own rebuild
        assertEquals(151, ((HeadMaterialStats) TinkerRegistry.getMaterial("iron").getStats("head")).durability);
    }

    /** Stone starts with head 120 / 4.0 / 3.0 / 1, handle 0.5 / -50 and extra 20. */
    private static void assertStoneIsHalvedOnce() {
        Material stone = TinkerRegistry.getMaterial("stone");
        HeadMaterialStats head = (HeadMaterialStats) stone.getStats("head");
        assertEquals(60, head.durability);
        assertEquals(2.0f, head.miningspeed, 0);
        assertEquals(3.0f, head.attack, 0);       // attack stays at 100%
        assertEquals(1, head.harvestLevel);
        HandleMaterialStats handle = (HandleMaterialStats) stone.getStats("handle");
        // The nerf set covers only durability and mining speed, so the handle modifier is
        // unchanged.
        assertEquals(0.5f, handle.modifier, 0);
        assertEquals(-75, handle.durability);     // negative: -50/2 - 50
        // Extra durability 20 at 50% gives 10.
        assertEquals(10, ((ExtraMaterialStats) stone.getStats("extra")).extraDurability);
    }

    @Test
    public void bowStatsOfOtherMaterialsAreScaledToo() {
        // The live config object is changed directly, so the next pass uses a range nerf of 200%.
        ConfigManager.get().globalNerf.range = 200;
        Material string = TinkerRegistry.getMaterial("string");
        string.addStats(new BowMaterialStats(1.0f, 1.5f, 2.0f));
        new MaterialOverrideManager(ConfigManager.get()).applyOverrides();
        BowMaterialStats bow = (BowMaterialStats) string.getStats("bow");
        // Range 1.5 at 200% gives 3.0, while draw speed stays at 1.0.
        assertEquals(3.0f, bow.range, 0);
        assertEquals(1.0f, bow.drawspeed, 0);
    }
}
