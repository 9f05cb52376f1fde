/*
 * Starts the mod with an iron head durability override, rewrites the config file on disk with
 * another value, and runs the reload command. It checks the exact reply and that the new value is
 * now live in the Tinkers registry.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.json;
import static org.junit.Assert.assertEquals;

import launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.HeadMaterialStats;

/** Job 13: /tinkersreload reads the config again, reapplies it and tells the sender. */
public class ReloadCommandTest {
    @BeforeClass
    public static void start() throws Exception {
        ModTestSupport.start("{'toolMaterialOverrides': {'iron': {'headDurability': '250'}}}");
    }

    @Test
    public void reloadAppliesTheEditedConfigAndReplies() throws Exception {
        // The value applied at startup, before the file is changed.
        assertEquals(250, ((HeadMaterialStats) TinkerRegistry.getMaterial("iron").getStats("head")).durability);
        // Only the file changes here; the running config still says 250 until the reload.
        ModTestSupport.write("config/shiba/shiba_config.json", json("{'toolMaterialOverrides': {'iron': {'headDurability': '999'}}}"));

        // runCommand returns the text sent back to the command's sender.
        String reply = Launcher.runCommand("tinkersreload");

        // The reply is compared verbatim, including its leading formatting code.
        assertEquals("§a[Tinkers' Editor] All configs reloaded! (restart recommended for full effect)", reply);
        assertEquals(999, ((HeadMaterialStats) TinkerRegistry.getMaterial("iron").getStats("head")).durability);
    }
}
