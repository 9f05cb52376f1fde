/*
 * Starts the mod with only tconstruct and mantle listed as loaded. It then checks that the armor
 * and yoyo overrides and conarm's part of the trait conversion leave no trace, while the tool
 * override still applies.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import c4.conarm.lib.ArmoryRegistry;
import c4.conarm.lib.book.ArmoryBook;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.Material;

/** Without conarm and yoyos, their jobs stay off and the others still run. */
public class WithoutOptionalModsTest {
    @BeforeClass
    public static void startWithoutArmoryAndYoyos() throws Exception {
        // This is set before start because SampleContent checks the loaded mods while starting.
        // With conarm absent, iron gets no core stats, and with yoyos absent, wood gets no body
        // stats.
        System.setProperty("fml.mods", "tconstruct,mantle");
        ModTestSupport.start("{'toolMaterialOverrides': {'iron': {'headDurability': '300'}},"
                + "'armorMaterialOverrides': {'iron': {'coreDurability': '20'}},"
                + "'yoyoMaterialOverrides': {'wood': {'bodyWeight': '2'}},"
                + "'traitToModifier': [{'traitId': 'ecological', 'modifierId': 'shiba_ecological'}]}");
    }

    @Test
    public void armorAndYoyoJobsDoNotRunAndToolJobsDo() {
        assertNull(ArmoryBook.INSTANCE);
        Material iron = TinkerRegistry.getMaterial("iron");
        assertFalse(iron.hasStats("core"));
        assertFalse(TinkerRegistry.getMaterial("wood").hasStats("body"));
        assertNull(ArmoryRegistry.getArmorModifier("shiba_ecological"));
        // The config string '300' becomes the head's int durability of 300.
        assertEquals(300, ((HeadMaterialStats) iron.getStats("head")).durability);
    }
}
