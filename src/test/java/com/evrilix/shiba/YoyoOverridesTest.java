/*
 * Starts the mod with yoyo nerf percentages and overrides for wood and iron, then reads back each
 * material's yoyo stats. A part named in an override is rebuilt from default values plus the given
 * values, scaled by the matching nerf percent. A part with no value in the override is removed.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jozufozu.yoyos.tinkers.materials.AxleMaterialStats;
import com.jozufozu.yoyos.tinkers.materials.BodyMaterialStats;
import com.jozufozu.yoyos.tinkers.materials.CordMaterialStats;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;

/** Job 8: yoyoMaterialOverrides for body, axle and cord, scaled by the yoyo nerf values. */
public class YoyoOverridesTest {
    @BeforeClass
    public static void startWithYoyoOverrides() throws Exception {
        ModTestSupport.start("{'globalNerf': {'yoyoAttack': 50, 'yoyoWeight': 200, 'yoyoDurability': 50, 'yoyoSpeed': 50, 'yoyoRange': 200},"
                + "'yoyoMaterialOverrides': {"
                + "'wood': {'bodyWeight': '2.5', 'cordLength': '5'},"
                + "'iron': {'axleModifier': 'fast', 'bodyAttack': '7'}}}");
    }

    @Test
    public void partsWithAValueAreRebuiltFromDefaultsAndScaledAndAllDPartsRemoved() {
        Material wood = TinkerRegistry.getMaterial("wood");
        BodyMaterialStats body = (BodyMaterialStats) wood.getStats("body");
        // A bodyWeight of 2.5 at the 200% weight nerf gives 5.0. Attack has no value, so it keeps
        // the default of 0 rather than wood's 2.0.
        assertEquals(5.0f, body.weight, 0);
        assertEquals(0.0f, body.attack, 0);
        assertEquals(50, body.durability);      // default 100 at 50%
        CordMaterialStats cord = (CordMaterialStats) wood.getStats("cord");
        assertEquals(0.25f, cord.friction, 0);  // default 0.5 at 50%
        // A cordLength of 5 at the 200% range nerf gives 10.
        assertEquals(10.0f, cord.length, 0);
        // Wood's axle from SampleContent is removed, since the override gives no axle value.
        assertFalse(wood.hasStats("axle"));

        Material iron = TinkerRegistry.getMaterial("iron");
        // A bodyAttack of 7 at the 50% attack nerf gives 3.5.
        assertEquals(3.5f, ((BodyMaterialStats) iron.getStats("body")).attack, 0);
        AxleMaterialStats axle = (AxleMaterialStats) iron.getStats("axle");
        assertEquals(1.0f, axle.modifier, 0);   // an unparsable value falls back to the default
        // Iron's own axle friction was 0.3, so 0.25 shows the part was rebuilt from the default of
        // 0.5 at 50%.
        assertEquals(0.25f, axle.friction, 0);
        assertFalse(iron.hasStats("cord"));
    }
}
