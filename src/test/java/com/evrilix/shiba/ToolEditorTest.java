/*
 * Drives the in-game tool material editor through ScreenDriver by clicking shown text and typing
 * keys, as a player would. After each action it checks both the screen and the config file saved
 * to disk. The tests cover editing a stat, clearing it to its default, the reciprocal shown for
 * bow draw speed, adding and removing parts and traits, and registering a new material, which also
 * writes tweakersconstruct.cfg and queues a reload.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ScreenDriver.click;
import static com.evrilix.shiba.ScreenDriver.clickField;
import static com.evrilix.shiba.ScreenDriver.clickLast;
import static com.evrilix.shiba.ScreenDriver.editValue;
import static com.evrilix.shiba.ScreenDriver.key;
import static com.evrilix.shiba.ScreenDriver.mc;
import static com.evrilix.shiba.ScreenDriver.savedConfig;
import static com.evrilix.shiba.ScreenDriver.shows;
import static com.evrilix.shiba.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.ToolMaterialStats;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.book.TinkerBook;
import slimeknights.tconstruct.library.materials.BowMaterialStats;
import slimeknights.tconstruct.library.materials.Material;

/** Job 15: the Tinkers book's Edit button opens the tool material editor. */
public class ToolEditorTest {
    @BeforeClass
    public static void start() throws Exception {
        // No JSON config is given, and tweakersconstruct.cfg starts with an empty "Material
        // Additions" list, which the registration test later fills.
        ModTestSupport.start(null, "config/tweakersconstruct.cfg",
                "miscelleaneous {\n    S:\"Material Additions\" <\n     >\n}\n");
    }

    /** The book, its Edit button, then the material picked by name. */
    private static void openEditorOn(String material) throws Exception {
        // Each test reopens the book, so no state from an earlier screen is needed.
        ScreenDriver.open(TinkerBook.INSTANCE);
        click("[Edit]");
        // The picker is a drop-down: "▽" opens it, and materials are listed in brackets under
        // their display names.
        click("▽");
        click("[" + material + "]");
    }

    @Test
    public void statEditedInPlaceIsSavedToTheConfig() throws Exception {
        openEditorOn("Iron");
        // The title uses the material's localized name, which here is not the "Iron" label from
        // the picker.
        assertTrue(shows("Tool Material Editor - 铁"));
        click("Head");
        // editValue clicks the value to the right of the label, erases it with repeated key
        // presses, types the new text and confirms.
        editValue("Durability:", "300");
        assertTrue(shows("300"));
        // Stats are saved as text, exactly as typed.
        assertEquals("300", savedConfig().toolMaterialOverrides.get("iron").headDurability);
    }

    @Test
    public void anEmptyValueMeansDefault() throws Exception {
        openEditorOn("Iron");
        click("Head");
        // An empty value shows as "(default)" and is stored as "d".
        editValue("Attack:", "");
        assertTrue(shows("(default)"));
        ToolMaterialStats iron = savedConfig().toolMaterialOverrides.get("iron");
        assertEquals("d", iron.headAttack);
        // Saving one head value also writes the head's other current values, so mining speed is
        // stored as 6.0 and not left unset.
        assertEquals("6.0", iron.headMiningSpeed);  // the other head values are kept
    }

    @Test
    public void bowDrawSpeedIsShownAsItsReciprocalAndStoredBack() throws Exception {
        // Stone gets bow stats with a draw speed of 0.5 so that the Bow tab has values to show.
        TinkerRegistry.getMaterial("stone").addStats(new BowMaterialStats(0.5f, 1f, 0f));
        openEditorOn("Stone");
        click("Bow");
        // Draw speed is shown as its reciprocal: 1 / 0.5 = 2.0.
        assertTrue(shows("2.0"));
        editValue("Range:", "3");
        // Editing another bow value leaves the stored draw speed at its original 0.5.
        assertEquals("0.5", savedConfig().toolMaterialOverrides.get("stone").bowDrawSpeed);
        editValue("Draw speed:", "4");
        assertTrue(shows("4"));
        // The typed 4 is shown as typed but stored as 1 / 4 = 0.25.
        assertEquals("0.25", savedConfig().toolMaterialOverrides.get("stone").bowDrawSpeed);
    }

    @Test
    public void adminTabAddsAndRemovesParts() throws Exception {
        openEditorOn("Iron");
        click("Admin");
        click("Bow");
        assertTrue(TinkerRegistry.getMaterial("iron").hasStats("bow"));
        // Adding a bow part registers bow stats on the live material at once and saves a draw
        // speed of 1.0.
        assertEquals("1.0", savedConfig().toolMaterialOverrides.get("iron").bowDrawSpeed);
        click("[+]");  // the new Bow tab is shown and takes a trait at once, beside iron's own
        type("eco");
        click("[[T] Ecological]");
        // The picked trait is added after the trait iron already has on that part, not in place of
        // it.
        assertEquals(Arrays.asList("magnetic", "ecological"), savedConfig().materialTraits.get("iron").get("bow"));
        assertTrue(shows("Ecological"));
        click("Admin");  // the new tab took the admin tab's place
        // "Handle" is drawn twice, so clickLast picks the later-drawn one.
        clickLast("Handle");
        ToolMaterialStats iron = savedConfig().toolMaterialOverrides.get("iron");
        // Removing a part saves "d" for each of its values.
        assertEquals("d", iron.handleModifier);
        assertEquals("d", iron.handleDurability);
        assertFalse(ScreenDriver.texts().contains("Handle"));
    }

    @Test
    public void traitsAreAddedThroughThePickerAndRemovedByClickingThem() throws Exception {
        openEditorOn("Stone");
        click("Extra");
        click("[+]");
        type("eco");
        click("[[T] Ecological]");
        // Typing "eco" filters the picker before the trait entry is clicked; the trait is saved
        // under the part name "extra".
        assertEquals(Arrays.asList("ecological"), savedConfig().materialTraits.get("stone").get("extra"));
        click("Ecological");
        // Removing the last trait drops the part's entry from the config entirely, instead of
        // leaving an empty list.
        assertNull(savedConfig().materialTraits.get("stone").get("extra"));
        assertFalse(shows("Ecological"));
    }

    @Test
    public void registeringANewMaterialCreatesItWritesTheConfigFilesAndReloads() throws Exception {
        ScreenDriver.open(TinkerBook.INSTANCE);
        click("[Edit]");
        click("▽");
        // After [Register], the first field takes typing at once; the later fields are picked by
        // clickField, which counts shown texts that start with "{", so 1 and 3 are the second and
        // fourth fields.
        click("[Register]");
        type("ruby");
        clickField(1);
        type("Ruby");
        clickField(3);
        type("minecraft:paper");
        // The same key code that editValue uses to confirm also submits the form here.
        key(28);

        // The material is live in the registry at once, with head stats and the entered name.
        Material ruby = TinkerRegistry.getMaterial("ruby");
        assertTrue(ruby.hasStats("head"));
        assertEquals("Ruby", ruby.getLocalizedName());
        ShibaConfig saved = savedConfig();
        assertEquals("Ruby", saved.customMaterialNames.get("ruby"));
        // Fields left empty are saved with the defaults the test expects: castable, at temperature
        // 1000.
        assertTrue(saved.materialDefinitions.get("ruby").castable);
        assertEquals(1000, saved.materialDefinitions.get("ruby").temperature);
        String cfg = ModTestSupport.read("config/tweakersconstruct.cfg");
        // Both the material addition line and a stats line for the new material are written to
        // tweakersconstruct.cfg.
        assertTrue(cfg.contains("        ruby:1:144:minecraft:paper:0\n"));
        assertTrue(cfg.contains("ruby:500:6.0:2.0:2:1.0:200:200:d:d:d:d:d:d:d:d"));

        // the reload is queued for the client thread
        for (int i = 0; i < 100 && mc.field_152351_aB.isEmpty(); i++) Thread.sleep(20);
        // One client tick runs the queued reload, which sends the chat message and returns to the
        // editor on the new material.
        mc.func_71407_l();
        assertEquals("Material Ruby is now active!", ScreenDriver.lastChat());
        assertTrue(shows("Tool Material Editor - Ruby"));
    }
}
