/*
 * Starts the mod on its defaults and checks that TinkerRegistry returns the EmptyTrait singleton
 * for shiba_empty, and that the trait's name and description come back translated.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrilix.shiba.traits.EmptyTrait;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;

/** Job 11: the empty trait is registered with its translated name. */
public class EmptyTraitTest {
    @BeforeClass
    public static void start() throws Exception {
        ModTestSupport.start(null);
    }

    @Test
    public void emptyTraitIsRegisteredWithItsName() {
        // assertSame checks identity, so the registry must hold this very instance.
        assertSame(EmptyTrait.INSTANCE, TinkerRegistry.getTrait("shiba_empty"));
        assertEquals("Empty", EmptyTrait.INSTANCE.getLocalizedName());
        assertEquals("A trait that does nothing", EmptyTrait.INSTANCE.getLocalizedDesc());
    }
}
