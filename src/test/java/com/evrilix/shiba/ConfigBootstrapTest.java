/*
 * Checks how ConfigManager creates, reads and falls back on shiba_config.json. The class setup
 * starts the mod with no config file and keeps the text of the file that first start wrote. Each
 * test then writes the file itself, calls ConfigManager.load() and reads the result through
 * ConfigManager.get(), so the tests do not depend on one another's order.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.json;
import static com.evrilix.shiba.ModTestSupport.read;
import static com.evrilix.shiba.ModTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ShibaConfig;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1: the first start writes the defaults; later loads read the file. */
public class ConfigBootstrapTest {
    private static final String CONFIG = "config/shiba/shiba_config.json";
    private static String written;

    @BeforeClass
    public static void startOnEmptyDirectory() throws Exception {
        ModTestSupport.start(null);
        // Read once here, before any test overwrites the same path.
        written = read(CONFIG);
    }

    @Test
    public void firstStartWritesDefaultConfigAndLanguageFiles() throws Exception {
        assertTrue(written.contains("\"haste\": 10"));
        assertTrue(written.contains("\"shiba_haste_trait\""));
        assertTrue(new File("config/shiba/materials.lang").isFile());
        assertTrue(read("config/shiba/traits.lang").contains("trait.shiba_sharp_trait.name=超级锋利"));
    }

    @Test
    public void editedFileIsReadAndKeysLeftOutKeepTheirDefaults() throws Exception {
        // json() turns the single quotes into double quotes before the text is written.
        write(CONFIG, json("{'modifierLimits': {'haste': 3}, 'globalNerf': {'attack': 50}}"));
        ConfigManager.load();
        ShibaConfig config = ConfigManager.get();
        assertEquals(Integer.valueOf(3), config.modifierLimits.get("haste"));
        // The file's map takes the place of the default map instead of merging with it, so the
        // other default limits are gone.
        assertEquals(1, config.modifierLimits.size());
        assertEquals(50, config.globalNerf.attack);
        // globalNerf gave only attack; durability keeps its default 100.
        assertEquals(100, config.globalNerf.durability);
        assertTrue(config.enableFullEditMode);
        assertTrue(config.traitToModifier.isEmpty());
    }

    @Test
    public void emptyFileIsReplacedByTheDefaults() throws Exception {
        // An empty file counts as no config: the defaults are loaded and written back over it.
        write(CONFIG, "");
        ConfigManager.load();
        assertEquals(Integer.valueOf(10), ConfigManager.get().modifierLimits.get("haste"));
        assertTrue(read(CONFIG).contains("\"haste\": 10"));
    }

    @Test
    public void malformedFileGivesTheDefaultsAndIsLeftAsItIs() throws Exception {
        // The object is never closed, so parsing fails.
        write(CONFIG, "{\"modifierLimits\": {\"haste\": 3},\n");
        ConfigManager.load();
        assertEquals(Integer.valueOf(10), ConfigManager.get().modifierLimits.get("haste"));
        assertEquals("{\"modifierLimits\": {\"haste\": 3},\n", read(CONFIG));
    }
}
