/*
 * Drives the Armory book's editor through ScreenDriver and checks both what the screen shows and
 * what the saved config holds. The class setup gives wood core and trim stats, so the editor's
 * first page has armor numbers to show and edit. The first test edits one value and reads back
 * every wood entry; the second opens the picker's creator dialog, registers steel, and checks that
 * the registry, the saved names and the editor's heading all follow.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ScreenDriver.click;
import static com.evrilix.shiba.ScreenDriver.clickField;
import static com.evrilix.shiba.ScreenDriver.editValue;
import static com.evrilix.shiba.ScreenDriver.key;
import static com.evrilix.shiba.ScreenDriver.savedConfig;
import static com.evrilix.shiba.ScreenDriver.shows;
import static com.evrilix.shiba.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import c4.conarm.lib.book.ArmoryBook;
import c4.conarm.lib.materials.CoreMaterialStats;
import c4.conarm.lib.materials.TrimMaterialStats;

import com.evrilix.shiba.config.ArmorMaterialStats;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;

/** Job 16: the Armory book's Edit button opens the armor material editor. */
public class ArmorEditorTest {
    @BeforeClass
    public static void start() throws Exception {
        // With null no shiba_config.json is written, so the mod starts on its defaults.
        ModTestSupport.start(null);
        // the first material of the list gets armor parts, so the editor's first page shows them
        TinkerRegistry.getMaterial("wood").addStats(new CoreMaterialStats(7f, 2f)).addStats(new TrimMaterialStats(1f));
    }

    @Test
    public void firstMaterialShowsItsArmorPartsAndEditsAreSaved() throws Exception {
        ArmoryBook.INSTANCE.sections.clear();  // the editor page is made anew, as on the first open
        ScreenDriver.open(ArmoryBook.INSTANCE);
        click("[Edit]");
        assertTrue(shows("Armor Material Editor - 橡木"));
        click("Core");
        assertTrue(shows("7.0"));
        editValue("Durability:", "12");
        // Only durability was edited; defense and trim keep the values given in setup, and plates
        // is saved as "d" because wood was given no plates stats.
        ArmorMaterialStats wood = savedConfig().armorMaterialOverrides.get("wood");
        assertEquals("12", wood.coreDurability);
        assertEquals("2.0", wood.coreDefense);
        assertEquals("d", wood.platesModifier);
        assertEquals("1.0", wood.trimExtraDurability);
    }

    @Test
    public void armorMaterialCreatorRegistersThroughThePicker() throws Exception {
        ScreenDriver.open(ArmoryBook.INSTANCE);
        click("[Edit]");
        click("▽");
        assertTrue(shows("Select an armor material"));
        click("[Register]");
        type("steel");
        // Field 1 is the name; field 4 is core defense, where the typed 0 is added after its
        // prefilled 5.
        clickField(1);
        type("Steel");
        clickField(4);
        type("0");  // core defense 5 becomes 50
        // Key code 28 is Enter, which submits the creator dialog.
        key(28);

        Material steel = TinkerRegistry.getMaterial("steel");
        CoreMaterialStats core = (CoreMaterialStats) steel.getStats("core");
        // Durability was not touched, so it keeps the creator's prefilled 10.
        assertEquals(10f, core.durability, 0);
        assertEquals(50f, core.defense, 0);
        // The creator hands on plates values too, so steel gets plates stats along with core.
        assertTrue(steel.hasStats("plates"));
        assertEquals("Steel", savedConfig().customMaterialNames.get("steel"));
        // Once the material is registered, the editor shows it under its display name.
        assertTrue(shows("Armor Material Editor - Steel"));
    }
}
