/*
 * Checks the Tinkers book editor's three modifier tabs through ScreenDriver, reading each result
 * from the chat line, the saved config or the screen. The trait-to-modifier tab registers a
 * modifier at once and refuses a modifier id that is already registered or already in the config.
 * The modifier-to-trait tab saves entries and updates one that has the same modifier id. The
 * modifier edit tab saves max level and recipes as soon as they are edited.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ScreenDriver.click;
import static com.evrilix.shiba.ScreenDriver.clickBeside;
import static com.evrilix.shiba.ScreenDriver.editValue;
import static com.evrilix.shiba.ScreenDriver.key;
import static com.evrilix.shiba.ScreenDriver.lastChat;
import static com.evrilix.shiba.ScreenDriver.savedConfig;
import static com.evrilix.shiba.ScreenDriver.shows;
import static com.evrilix.shiba.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.config.ModifierToTraitEntry;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.TraitToModifierEntry;
import com.evrilix.shiba.modifier.TraitAsModifier;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.book.TinkerBook;

/** The editor's modifier tabs: trait-to-modifier, modifier-to-trait and the modifier edit tab. */
public class EditorTabsTest {
    @BeforeClass
    public static void start() throws Exception {
        // The config entry's trait does not exist, so shiba_pending sits in the config without
        // being registered.
        ModTestSupport.start("{'traitToModifier': [{'traitId': 'no_such_trait', 'modifierId': 'shiba_pending'}]}");
    }

    /**
     * Each test opens the book again and goes to its tab through the Edit button.
     */
    private static void openTab(String tab) throws Exception {
        ScreenDriver.open(TinkerBook.INSTANCE);
        click("[Edit]");
        click(tab);
    }

    private static TraitToModifierEntry traitToModifier(ShibaConfig config, String modifierId) {
        // The first entry with the given modifier id, or null if there is none.
        for (TraitToModifierEntry e : config.traitToModifier) if (modifierId.equals(e.modifierId)) return e;
        return null;
    }

    @Test
    public void traitToModifierRegistersRefusesADuplicateAndDeletes() throws Exception {
        openTab("T>M");
        click("Select trait");
        type("magn");
        click("[[T] Magnetic]");
        editValue("Modifier ID:", "");  // an emptied box is no id
        click("Register");
        assertEquals("Trait ID and Modifier ID cannot be empty", lastChat());
        editValue("Modifier ID:", "shiba_magnet");
        editValue("Max level:", "3");
        // A recipe naming an unknown item is still saved as written.
        editValue("Recipes:", "minecraft:iron_ingot=2;minecraft:no_such_item");
        click("Register");
        assertEquals("Registration successful, restart or /tinkersreload to apply", lastChat());
        TraitAsModifier modifier = (TraitAsModifier) TinkerRegistry.getModifier("shiba_magnet");
        // The new modifier takes the trait's shown name.
        assertEquals("Magnetic", modifier.getLocalizedName());
        TraitToModifierEntry entry = traitToModifier(savedConfig(), "shiba_magnet");
        assertEquals("magnetic", entry.traitId);
        assertEquals(3, entry.maxLevel);
        assertEquals(Arrays.asList("minecraft:iron_ingot=2", "minecraft:no_such_item"), entry.recipes);
        // The trait's name is also written to traits.lang.
        assertTrue(ModTestSupport.read("config/shiba/traits.lang").contains("trait.magnetic.name=Magnetic"));

        click("Select trait");
        type("magn");
        click("[[T] Magnetic]");
        editValue("Modifier ID:", "shiba_magnet");
        click("Register");
        assertEquals("Modifier already registered: shiba_magnet", lastChat());
        // An id that is in the config but not registered is refused with its own message.
        editValue("Modifier ID:", "shiba_pending");  // in the config, its trait unknown, so not registered
        click("Register");
        assertEquals("Modifier ID already exists in config", lastChat());
        // The pending entry from setup and shiba_magnet; neither refused attempt was saved.
        assertEquals(2, savedConfig().traitToModifier.size());

        // Delete beside a listed entry removes it from the saved config and from the screen.
        clickBeside("magnetic -> shiba_magnet (Lv3)", "Delete");
        assertEquals(null, traitToModifier(savedConfig(), "shiba_magnet"));
        assertFalse(shows("magnetic -> shiba_magnet (Lv3)"));
    }

    @Test
    public void modifierToTraitRegistersUpdatesAndDeletes() throws Exception {
        openTab("M>T");
        click("Select modifier");
        type("fier");
        click("[Fiery]");
        editValue("Trait ID:", "");
        click("Register");
        assertEquals("Modifier ID and Trait ID cannot be empty", lastChat());
        editValue("Trait ID:", "shiba_fiery");
        editValue("Color:", "FF8800");
        click("Register");
        assertEquals("Registration successful, restart to apply", lastChat());
        ModifierToTraitEntry entry = savedConfig().modifierToTrait.get(0);
        assertEquals("fiery", entry.modifierId);
        assertEquals("shiba_fiery", entry.traitId);
        // FF8800 without a prefix is read as hex.
        assertEquals(0xFF8800, entry.color);

        editValue("Level:", "4");
        editValue("Color:", "#12");  // not hex without a prefix: white
        click("Register");
        // The same modifier id updates its entry instead of adding another.
        assertEquals("Updated, restart to apply", lastChat());
        ShibaConfig saved = savedConfig();
        assertEquals(1, saved.modifierToTrait.size());
        assertEquals(4, saved.modifierToTrait.get(0).level);
        assertEquals(0xFFFFFF, saved.modifierToTrait.get(0).color);

        // The listing shows the color as lowercase hex with a #.
        clickBeside("fiery -> shiba_fiery (Lv4, #ffffff)", "Delete");
        assertTrue(savedConfig().modifierToTrait.isEmpty());
    }

    @Test
    public void modifierEditTabSetsMaxLevelAndRecipes() throws Exception {
        openTab("Mods");
        click("Select modifier");
        type("haste");
        click("[Haste]");
        assertTrue(shows("Haste"));
        editValue("Max level:", "8");
        // Spaces are trimmed and empty entries dropped; the values are saved with no Register
        // click.
        editValue("Recipes:", " minecraft:paper=2; ;minecraft:quartz ");
        ShibaConfig saved = savedConfig();
        assertEquals(Integer.valueOf(8), saved.modifierLimits.get("haste"));
        assertEquals(Arrays.asList("minecraft:paper=2", "minecraft:quartz"), saved.modifierRecipes.get("haste"));
        // Clicking the recipes box opens a dialog with the whole list, and Enter accepts it
        // unchanged.
        clickBeside("Recipes:", null);
        key(28);  // the dialog takes the whole list, longer than a text box's usual 32 characters
        assertEquals(Arrays.asList("minecraft:paper=2", "minecraft:quartz"), savedConfig().modifierRecipes.get("haste"));
        editValue("Recipes:", "");
        assertTrue(savedConfig().modifierRecipes.get("haste").isEmpty());
        // An empty recipe list is shown as (empty).
        assertTrue(shows("(empty)"));
    }
}
