/*
 * Checks where material and trait names come from when materials.lang, traits.lang and the config
 * all give one. Startup writes both lang files with tricky lines, and the tests then query the two
 * language managers. The last test saves new entries and checks that they reach memory, the lang
 * file and the config.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.util.MaterialLanguageManager;
import com.evrilix.shiba.util.TraitLanguageManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 12: names from materials.lang, traits.lang and the config. */
public class NamesTest {
    @BeforeClass
    public static void startWithNames() throws Exception {
        // Both lang files hold traps for the parser: a comment, padding around the value, a value
        // that itself contains "=", a line with no "=", and non-ASCII text. The config sets empty
        // names for string and writable.
        ModTestSupport.start("{'customMaterialNames': {'iron': 'Cfg Iron', 'stone': 'Cfg Stone', 'string': ''},"
                        + "'customTraitLocalizations': {'magnetic': {'name': 'Cfg Magnet'}, 'writable': {'name': '', 'description': 'Cfg desc'}}}",
                "config/shiba/materials.lang", "# names\nmaterial.iron.name = Lang Iron \nmaterial.feather.name=A=B\nbroken line\nmaterial.gem.name=宝石\n",
                "config/shiba/traits.lang", "trait.magnetic.name=Lang Magnet\ntrait.ecological.name=Lang Eco\ntrait.ecological.desc=Lang eco desc\n"
                        + "trait.writable.name=Lang Writable\n");
    }

    @Test
    public void materialNamesComeFromTheLangFileThenTheConfigThenTranslationsThenTheId() {
        // The lang file wins over the config's "Cfg Iron", and the spaces around the value are
        // trimmed.
        assertEquals("Lang Iron", MaterialLanguageManager.getLocalizedName("iron"));
        // Only the first "=" splits key from value, so the value keeps its "A=B".
        assertEquals("A=B", MaterialLanguageManager.getLocalizedName("feather"));
        assertEquals("宝石", MaterialLanguageManager.getLocalizedName("gem"));  // UTF-8, whatever the system's charset
        // Stone has no lang line, so its config name is used.
        assertEquals("Cfg Stone", MaterialLanguageManager.getLocalizedName("stone"));
        // An empty config name counts as absent, so the name falls through to the translation.
        assertEquals("String", MaterialLanguageManager.getLocalizedName("string"));
        // With no source at all, the material id itself is returned.
        assertEquals("no_such_material", MaterialLanguageManager.getLocalizedName("no_such_material"));
    }

    @Test
    public void traitNamesFromTheConfigWinOverTheLangFile() {
        // For traits the order is reversed: the config's name beats the lang file's.
        assertEquals("Cfg Magnet", TraitLanguageManager.getLocalizedName("magnetic"));
        assertEquals("Lang Eco", TraitLanguageManager.getLocalizedName("ecological"));
        assertEquals("Lang eco desc", TraitLanguageManager.getLocalizedDesc("ecological"));
        // An empty config name falls back to the lang file, while the config's description for the
        // same trait is still used.
        assertEquals("Lang Writable", TraitLanguageManager.getLocalizedName("writable"));
        assertEquals("Cfg desc", TraitLanguageManager.getLocalizedDesc("writable"));
        // An unknown trait returns its translation key, not its id.
        assertEquals("trait.no_such_trait.name", TraitLanguageManager.getLocalizedName("no_such_trait"));
    }

    @Test
    public void savedEntriesGoToTheFileAndTheConfig() throws Exception {
        // One save updates the in-memory name, the lang file and the config's customMaterialNames.
        MaterialLanguageManager.saveEntry("wood", "Saved Wood");
        assertEquals("Saved Wood", MaterialLanguageManager.getLocalizedName("wood"));
        assertTrue(ModTestSupport.read("config/shiba/materials.lang").contains("material.wood.name=Saved Wood"));
        assertEquals("Saved Wood", ConfigManager.get().customMaterialNames.get("wood"));

        TraitLanguageManager.saveEntry("shiba_saved", "One", "First desc");
        // Saving again with an empty description replaces the name but keeps the earlier
        // description.
        TraitLanguageManager.saveEntry("shiba_saved", "Two", "");
        assertEquals("Two", TraitLanguageManager.getLocalizedName("shiba_saved"));
        assertEquals("First desc", TraitLanguageManager.getLocalizedDesc("shiba_saved"));
        assertTrue(ModTestSupport.read("config/shiba/traits.lang").contains("trait.shiba_saved.name=Two"));
    }
}
