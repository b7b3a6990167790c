/*
 * Tests ByteBitUnit conversions between bits and bytes on the 1024 and 1000 scales, the choice of
 * unit in readable formats, the rejection of bad input, and UnitValue's text, rounding and
 * equality.
 */
package com.me.sgs.syscheck.toolkit.unit;

import com.me.sgs.syscheck.toolkit.unit.ByteBitUnit.UnitValue;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ByteBitUnitTest {

    @Test
    void convertsAcrossBitsBytesAndScales() {
        // 2 KB is 2048 bytes, and 2048 × 8 gives 16384 bits.
        assertEquals(16384, ByteBitUnit.KILOBYTE.convertTo(ByteBitUnit.BIT, 2));
        // 1 decimal kilobit is 1000 bits, and 1000 / 8 gives 125 decimal bytes.
        assertEquals(125, ByteBitUnit.KILOBIT_DECIMAL.convertTo(ByteBitUnit.BYTE_DECIMAL, 1));
        // 1.5 × 1024³ bytes is exactly 1.5 GB on the 1024 scale.
        assertEquals(1.5, ByteBitUnit.BYTE.toGigabyte(1.5 * 1024 * 1024 * 1024).toDouble());
        // 1 decimal kilobyte is 1000 bytes, and 1000 / 1024 gives 0.9765625 KB.
        assertEquals(0.9765625, ByteBitUnit.KILOBYTE_DECIMAL.toKilobyte(1).toDouble());
    }

    @Test
    void readableFormatPicksLargestUnitGivingAtLeastOne() {
        // 1536 / 1024 gives 1.5, so KILOBYTE is the largest unit giving at least 1.
        assertEquals(new UnitValue(1.5, ByteBitUnit.KILOBYTE), ByteBitUnit.BYTE.toReadableByteFormat(1536));
        // 1 KB is 1024 bytes, which is 1.024 decimal KB, the largest decimal byte unit giving at
        // least 1.
        assertEquals(new UnitValue(1.024, ByteBitUnit.KILOBYTE_DECIMAL),
                ByteBitUnit.KILOBYTE.toReadableFormat(1, ByteBitUnit.Type.BYTE, ByteBitUnit.ScaleType.DECIMAL));
        // 1 byte is 8 bits, which is below one of any larger bit unit, so BIT is chosen.
        assertEquals(new UnitValue(8, ByteBitUnit.BIT), ByteBitUnit.BYTE.toReadableBitFormat(1));
        // Below 1 of the base unit, the base unit is kept.
        assertEquals(new UnitValue(0.5, ByteBitUnit.BYTE), ByteBitUnit.BYTE.toReadableByteFormat(0.5));
    }

    @Test
    void refusesNaNInfiniteAndNegativeValues() {
        assertThrows(IllegalArgumentException.class, () -> ByteBitUnit.BYTE.convertTo(ByteBitUnit.BIT, Double.NaN));
        assertThrows(IllegalArgumentException.class, () -> ByteBitUnit.BYTE.convertTo(ByteBitUnit.BIT, Double.POSITIVE_INFINITY));
        // A negative size is rejected just as NaN and infinity are.
        assertThrows(IllegalArgumentException.class, () -> ByteBitUnit.BYTE.toReadableByteFormat(-1));
    }

    @Test
    void unitValueFormatsRoundsAndNeedsSameUnitToBeEqual() {
        UnitValue value = new UnitValue(1.024, ByteBitUnit.KILOBYTE_DECIMAL);
        // The value is shown with two decimals, and the decimal kilobyte is shown with the name
        // KB.
        assertEquals("1.02 KB", value.toString());
        assertEquals("1.02", value.toStringWithoutUnitName());

        // 2.5 rounds up to 3 and 2.4 rounds down to 2.
        assertEquals(3, new UnitValue(2.5, ByteBitUnit.BYTE).toLong());
        assertEquals(2, new UnitValue(2.4, ByteBitUnit.BYTE).toLong());

        assertEquals(new UnitValue(1, ByteBitUnit.BYTE), new UnitValue(1, ByteBitUnit.BYTE));
        assertEquals(new UnitValue(1, ByteBitUnit.BYTE).hashCode(), new UnitValue(1, ByteBitUnit.BYTE).hashCode());
        assertNotEquals(new UnitValue(1, ByteBitUnit.BYTE), new UnitValue(1, ByteBitUnit.BYTE_DECIMAL));
        // equals does not convert between units, so 1 KB and 1024 bytes are unequal.
        assertNotEquals(new UnitValue(1, ByteBitUnit.KILOBYTE), new UnitValue(1024, ByteBitUnit.BYTE));
    }
}
