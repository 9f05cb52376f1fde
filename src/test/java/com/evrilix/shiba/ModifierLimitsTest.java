/*
 * Starts the mod with a config that caps haste at 7 and knockback at 2, plus an id no modifier
 * has, which startup has to get past. The test then reads each modifier's private aspect fields to
 * find the maximum level it was given.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ModTestSupport.field;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierAspect;

/** Job 3: modifierLimits sets the max level of each named modifier's level aspects. */
public class ModifierLimitsTest {
    @BeforeClass
    public static void startWithLimits() throws Exception {
        ModTestSupport.start("{'modifierLimits': {'haste': 7, 'knockback': 2, 'no_such_modifier': 4}}");
    }

    /**
     * Reads the private "aspects" list by reflection and takes its first entry as the one that
     * carries the level.
     */
    private static int maxLevel(String modifierId) throws Exception {
        ModifierAspect aspect = ((List<ModifierAspect>) field(TinkerRegistry.getModifier(modifierId), "aspects")).get(0);
        // A multi aspect wraps its level aspect in a "levelAspect" field, so it is unwrapped
        // before "maxLevel" is read.
        if (aspect instanceof ModifierAspect.MultiAspect) aspect = (ModifierAspect) field(aspect, "levelAspect");
        return (int) field(aspect, "maxLevel");
    }

    @Test
    public void levelAspectsAlsoInsideMultiAspectsGetTheConfiguredMaximum() throws Exception {
        assertEquals(7, maxLevel("haste"));      // inside a multi aspect
        assertEquals(2, maxLevel("knockback"));  // a level aspect
        // Sharpness has no entry in the config, so the expected 5 is the limit it already had.
        assertEquals(5, maxLevel("sharpness"));  // not configured
    }
}
