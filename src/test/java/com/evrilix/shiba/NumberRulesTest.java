/*
 * Pins the arithmetic that the material overrides rely on: StatNerfUtil's percentage scaling, with
 * and without the hardcore rule, and NumberUtils' tolerant parsing of numbers written as config
 * text.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;

import com.evrilix.shiba.override.StatNerfUtil;
import com.evrilix.shiba.util.NumberUtils;

import org.junit.Test;

/** The number rules the overrides rest on: config values as text, and the nerf percentages. */
public class NumberRulesTest {
    @Test
    public void nerfRoundsHalvesUpAndLeaves100Untouched() {
        // 7 at 50% is 3.5, which rounds up to 4; 200 at 75% gives exactly 150.
        assertEquals(4, StatNerfUtil.apply(7, 50, false));
        assertEquals(150, StatNerfUtil.apply(200, 75, false));
        // -7 at 50% is -3.5, which rounds to -3, so halves go toward positive.
        assertEquals(-3, StatNerfUtil.apply(-7, 50, false));
        assertEquals(1.25f, StatNerfUtil.apply(2.5f, 50, false), 0);
        // At 100% the value comes back as it was, even with hardcore on.
        assertEquals(0.1f, StatNerfUtil.apply(0.1f, 100, true), 0);
    }

    @Test
    public void hardcoreMakesNegativesWorseBelow100AndMilderAbove() {
        // Under hardcore a negative value moves away from its scaled value instead: -10 at 50%
        // loses a further 5 to reach -15, and at 150% it gains 5 to reach -5.
        assertEquals(-15, StatNerfUtil.apply(-10, 50, true));
        assertEquals(-5, StatNerfUtil.apply(-10, 150, true));
        assertEquals(-10, StatNerfUtil.apply(-10, 100, true));
        assertEquals(-3.0f, StatNerfUtil.apply(-2.0f, 50, true), 0);
        assertEquals(5, StatNerfUtil.apply(10, 50, true));  // positives as usual
    }

    @Test
    public void configTextParsesWithCommaDecimalsAndFallsBackOnDOrGarbage() {
        // A comma is accepted as the decimal separator, and surrounding spaces are ignored.
        assertEquals(1.5, NumberUtils.parseDoubleSafe("1,5", 0), 0);
        assertEquals(2.25, NumberUtils.parseDoubleSafe(" 2.25 ", 0), 0);
        // "d", null and text that is not a number all give the fallback value.
        assertEquals(7, NumberUtils.parseDoubleSafe("d", 7), 0);
        assertEquals(7, NumberUtils.parseDoubleSafe(null, 7), 0);
        assertEquals(7, NumberUtils.parseDoubleSafe("fast", 7), 0);
        // parseIntCeil rounds up, so 12.1 gives 13 and -1.5 gives -1.
        assertEquals(13, NumberUtils.parseIntCeil("12.1", 0));
        assertEquals(-1, NumberUtils.parseIntCeil("-1.5", 0));
        assertEquals(4, NumberUtils.parseIntCeil("x", 4));
    }
}
