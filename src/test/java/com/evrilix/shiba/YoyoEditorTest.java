/*
 * Drives the Yoyo book through ScreenDriver with no config. One test edits a body stat of wood and
 * checks what is saved. The other uses the Admin tab to give stone the yoyo parts it lacked.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ScreenDriver.click;
import static com.evrilix.shiba.ScreenDriver.editValue;
import static com.evrilix.shiba.ScreenDriver.savedConfig;
import static com.evrilix.shiba.ScreenDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.config.YoyoMaterialStats;
import com.jozufozu.yoyos.tinkers.TinkersClientProxy;
import com.jozufozu.yoyos.tinkers.materials.BodyMaterialStats;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;

/** Job 17: the Yoyo book's Edit button opens the yoyo material editor. */
public class YoyoEditorTest {
    @BeforeClass
    public static void start() throws Exception {
        ModTestSupport.start(null);
    }

    @Test
    public void firstMaterialShowsItsYoyoStatsAndEditsAreSaved() throws Exception {
        TinkersClientProxy.INSTANCE.sections.clear();  // the editor page is made anew, as on the first open
        ScreenDriver.open(TinkersClientProxy.INSTANCE);
        click("[Edit]");
        assertTrue(shows("Yoyo Material Editor - 橡木"));
        click("Body");
        // Wood's body in SampleContent is attack 2.0, weight 1.0 and durability 35, so the 1.0
        // shown is its weight.
        assertTrue(shows("1.0"));
        editValue("Weight:", "2.5");
        YoyoMaterialStats wood = savedConfig().yoyoMaterialOverrides.get("wood");
        assertEquals("2.5", wood.bodyWeight);
        // The fields that were not edited are saved from wood's current body, 2.0 and 35, so the
        // override holds the whole part.
        assertEquals("2.0", wood.bodyAttack);
        assertEquals("35", wood.bodyDurability);
    }

    @Test
    public void adminTabAddsAPartWithItsStats() throws Exception {
        ScreenDriver.open(TinkersClientProxy.INSTANCE);
        click("[Edit]");
        click("▽");
        click("[Stone]");
        click("Admin");
        click("Cord");
        // Stone has no yoyo stats in SampleContent, so this cord part is newly added.
        assertTrue(TinkerRegistry.getMaterial("stone").hasStats("cord"));
        click("Admin");
        click("Body");
        BodyMaterialStats body = (BodyMaterialStats) TinkerRegistry.getMaterial("stone").getStats("body");
        // A body added from Admin starts at durability 100, not wood's 35 or iron's 204. Its saved
        // override holds weight 1 and, for the cord, length 8.
        assertEquals(100, body.durability);
        YoyoMaterialStats stone = savedConfig().yoyoMaterialOverrides.get("stone");
        assertEquals("1", stone.bodyWeight);
        assertEquals("8", stone.cordLength);
    }
}
