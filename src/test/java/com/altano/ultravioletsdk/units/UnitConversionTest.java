/*
 * Checks rounding both ways between imperial and metric length and weight: 5 ft 10 in is 177.8 cm
 * shown as 178, and 154 lb is about 69.9 kg shown as 70.
 */
package com.altano.ultravioletsdk.units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConversionTest {

    @Test
    public void lengthConvertsBothWays() {
        assertEquals(178, new LengthImperial(5, 10).getCentimeters());
        assertEquals("178 cm", new LengthImperial(5, 10).toMetric().toString());
        assertEquals("5 ft 10 in", new LengthMetric(178).toImperial().toString());
        // 14 inches with 0 feet is accepted and gives 35.56 cm, rounded up to 36.
        assertEquals(36, new LengthImperial(0, 14).getCentimeters());
    }

    @Test
    public void weightConvertsBothWays() {
        assertEquals(70, new WeightImperial(154).getKilograms());
        assertEquals("70 kg", new WeightImperial(154).toMetric().toString());
        assertEquals("154 lb", new WeightMetric(70).toImperial().toString());
    }
}
