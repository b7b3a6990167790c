/*
 * Defines bit and byte units in binary (1024) and decimal (1000) steps, each storing how many bits
 * one unit holds, so any unit converts to any other by one scale ratio. convertTo validates the
 * input and does the arithmetic, and every other conversion goes through it: the fixed-target
 * helpers, UnitValue.convertTo and the readable-format search. toReadableFormat first converts to
 * the smallest unit of the requested type and scale, then walks that family from largest to
 * smallest and picks the first unit giving a value of at least one. Results come back as
 * UnitValue, an immutable number-and-unit pair that rounds, formats and compares.
 */
package com.me.sgs.syscheck.toolkit.unit;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum ByteBitUnit {

    // Bit units - Base 1024
    BIT(1.0, "b", Type.BIT, ScaleType.BINARY),
    /**
     * Scales count bits per unit, so the binary bit family runs 1, 1024, 1024^2 and up to 1024^8
     * bits.
     */
    KILOBIT(Math.pow(1024, 1), "Kib", Type.BIT, ScaleType.BINARY),
    MEGABIT(Math.pow(1024, 2), "Mib", Type.BIT, ScaleType.BINARY),
    GIGABIT(Math.pow(1024, 3), "Gib", Type.BIT, ScaleType.BINARY),
    TERABIT(Math.pow(1024, 4), "Tib", Type.BIT, ScaleType.BINARY),
    PETABIT(Math.pow(1024, 5), "Pib", Type.BIT, ScaleType.BINARY),
    EXABIT(Math.pow(1024, 6), "Eib", Type.BIT, ScaleType.BINARY),
    ZETTABIT(Math.pow(1024, 7), "Zib", Type.BIT, ScaleType.BINARY),
    YOTTABIT(Math.pow(1024, 8), "Yib", Type.BIT, ScaleType.BINARY),

    //Bit units - Decimal
    BIT_DECIMAL(1.0, "b", Type.BIT, ScaleType.DECIMAL),
    /**
     * BIT_DECIMAL repeats BIT's scale and symbol but is a separate constant, so the decimal family
     * has its own base unit in getBaseUnit and getUnits.
     */
    KILOBIT_DECIMAL(Math.pow(1000, 1), "Kb", Type.BIT, ScaleType.DECIMAL),
    MEGABIT_DECIMAL(Math.pow(1000, 2), "Mb", Type.BIT, ScaleType.DECIMAL),
    GIGABIT_DECIMAL(Math.pow(1000, 3), "Gb", Type.BIT, ScaleType.DECIMAL),
    TERABIT_DECIMAL(Math.pow(1000, 4), "Tb", Type.BIT, ScaleType.DECIMAL),
    PETABIT_DECIMAL(Math.pow(1000, 5), "Pb", Type.BIT, ScaleType.DECIMAL),
    EXABIT_DECIMAL(Math.pow(1000, 6), "Eb", Type.BIT, ScaleType.DECIMAL),
    ZETTABIT_DECIMAL(Math.pow(1000, 7), "Zb", Type.BIT, ScaleType.DECIMAL),
    YOTTABIT_DECIMAL(Math.pow(1000, 8), "Yb", Type.BIT, ScaleType.DECIMAL),

    // Binary units (base 1024)
    BYTE(8.0, "B", Type.BYTE, ScaleType.BINARY),
    /**
     * A byte is 8 bits, so each byte scale is 8 times the matching bit scale: KILOBYTE holds 8 *
     * 1024 = 8192 bits, which lets convertTo move between bytes and bits directly.
     */
    KILOBYTE(8.0 * 1024, "KiB", Type.BYTE, ScaleType.BINARY),
    MEGABYTE(8.0 * Math.pow(1024, 2), "MiB", Type.BYTE, ScaleType.BINARY),
    GIGABYTE(8.0 * Math.pow(1024, 3), "GiB", Type.BYTE, ScaleType.BINARY),
    TERABYTE(8.0 * Math.pow(1024, 4), "TiB", Type.BYTE, ScaleType.BINARY),
    PETABYTE(8.0 * Math.pow(1024, 5), "PiB", Type.BYTE, ScaleType.BINARY),
    EXABYTE(8.0 * Math.pow(1024, 6), "EiB", Type.BYTE, ScaleType.BINARY),
    ZETTABYTE(8.0 * Math.pow(1024, 7), "ZiB", Type.BYTE, ScaleType.BINARY),
    YOTTABYTE(8.0 * Math.pow(1024, 8), "YiB", Type.BYTE, ScaleType.BINARY),

    // Decimal units (base 1000)
    BYTE_DECIMAL(8.0, "B", Type.BYTE, ScaleType.DECIMAL),
    /**
     * Same pattern with base 1000: KILOBYTE_DECIMAL is 8000 bits and MEGABYTE_DECIMAL is
     * 8,000,000.
     */
    KILOBYTE_DECIMAL(8.0 * 1000, "KB", Type.BYTE, ScaleType.DECIMAL),
    MEGABYTE_DECIMAL(8.0 * Math.pow(1000, 2), "MB", Type.BYTE, ScaleType.DECIMAL),
    GIGABYTE_DECIMAL(8.0 * Math.pow(1000, 3), "GB", Type.BYTE, ScaleType.DECIMAL),
    TERABYTE_DECIMAL(8.0 * Math.pow(1000, 4), "TB", Type.BYTE, ScaleType.DECIMAL),
    PETABYTE_DECIMAL(8.0 * Math.pow(1000, 5), "PB", Type.BYTE, ScaleType.DECIMAL),
    EXABYTE_DECIMAL(8.0 * Math.pow(1000, 6), "EB", Type.BYTE, ScaleType.DECIMAL),
    ZETTABYTE_DECIMAL(8.0 * Math.pow(1000, 7), "ZB", Type.BYTE, ScaleType.DECIMAL),
    YOTTABYTE_DECIMAL(8.0 * Math.pow(1000, 8), "YB", Type.BYTE, ScaleType.DECIMAL);

    /**
     * Bits per one of this unit; this is the only number convertTo uses, so changing it alters
     * every conversion into or out of the unit.
     */
    private final double scale;
    private final String unitName;
    private final Type type;
    private final ScaleType scaleType;

    public enum Type {
        BIT, BYTE
    }

    public enum ScaleType {
        BINARY(1024.0), DECIMAL(1000.0);

        /**
         * The step between neighbouring units of this scale type, e.g. KILOBIT / BIT = 1024.
         */
        private final double base;

        ScaleType(double base) {
            this.base = base;
        }

        public double getBase() {
            return base;
        }
    }

    ByteBitUnit(double scale, String unitName, Type type, ScaleType scaleType) {
        this.scale = scale;
        this.unitName = unitName;
        this.type = type;
        this.scaleType = scaleType;
    }

    public double getScale() {
        return scale;
    }

    public String getUnitName() {
        return unitName;
    }

    public Type getType() {
        return type;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Compares only the scale type, so KILOBYTE and MEGABIT count as compatible while KILOBYTE and
     * KILOBYTE_DECIMAL do not. convertTo never consults this check.
     */
    public boolean isCompatibleWith(ByteBitUnit targetUnit) {
        return this.scaleType == targetUnit.scaleType;
    }

    /**
     * Returns the smallest unit of a family, whose scale is 1 for bits or 8 for bytes;
     * toReadableFormat converts into it first.
     */
    public static ByteBitUnit getBaseUnit(Type type, ScaleType scaleType) {
        if (type == Type.BYTE) {
            return scaleType == ScaleType.BINARY ? BYTE : BYTE_DECIMAL;
        } else {
            return scaleType == ScaleType.BINARY ? BIT : BIT_DECIMAL;
        }
    }

    /**
     * Scans all constants on each call and returns a new list of the nine units of that family,
     * largest scale first. toReadableFormat relies on that order to stop at the biggest unit that
     * fits.
     */
    public static List<ByteBitUnit> getUnits(Type type, ScaleType scaleType) {
        return Arrays.stream(values())
                .filter(u -> u.type == type && u.scaleType == scaleType)
                .sorted((a, b) -> Double.compare(b.scale, a.scale))
                .collect(Collectors.toList());
    }

    /**
     * Goes through bits as the common measure, e.g. KILOBYTE.convertTo(BYTE, 2) = 2 * 8192 / 8 =
     * 2048. Only the input is checked, so a finite value near Double.MAX_VALUE times a large scale
     * can still come out infinite.
     */
    public double convertTo(ByteBitUnit targetUnit, double value) {
        validateValue(value);
        return value * this.scale / targetUnit.scale;
    }

    public UnitValue convertToUnit(ByteBitUnit targetUnit, double value) {
        double result = convertTo(targetUnit, value);
        return new UnitValue(result, targetUnit);
    }

    /**
     * Both shortcuts keep this unit's scale type. E.g. MEGABIT_DECIMAL.toReadableByteFormat(100)
     * gives 100 * 1e6 / 8 = 12,500,000 B, which first reaches at least 1 at MB, as 12.5 MB.
     */
    public UnitValue toReadableBitFormat(double value) {
        return toReadableFormat(value, Type.BIT, this.scaleType);
    }

    public UnitValue toReadableByteFormat(double value) {
        return toReadableFormat(value, Type.BYTE, this.scaleType);
    }

    public UnitValue toReadableFormat(double value, Type toType) {
        return toReadableFormat(value, toType, this.scaleType);
    }

    /**
     * Trace for BYTE.toReadableFormat(1536, BYTE, BINARY): the base value is 1536 B, YiB down to
     * MiB all give less than 1, and KiB gives 1536 / 1024 = 1.5, so the result is 1.5 KiB.
     */
    public UnitValue toReadableFormat(double value, Type toType, ScaleType toScaleType) {
        validateValue(value);

        // First convert to base unit of target type and scale
        ByteBitUnit baseUnit = getBaseUnit(toType, toScaleType);
        double baseValue = convertTo(baseUnit, value);

        // Get all units of target type and scale, sorted from largest to smallest
        List<ByteBitUnit> units = getUnits(toType, toScaleType);

        // Find appropriate unit for the value
        for (ByteBitUnit unit : units) {
            // Each candidate is reached from baseUnit, so this is baseValue * base scale / unit
            // scale. The last entry is baseUnit itself, giving baseValue unchanged.
            double scaledValue = baseUnit.convertTo(unit, baseValue);
            // Uses >= rather than >, so exactly 1024 B shows as 1 KiB. Zero, or a value below one
            // base unit such as 4 bits asked for as bytes (0.5), fails every unit and falls
            // through to the base-unit return.
            if (scaledValue >= 1.0) {
                return new UnitValue(scaledValue, unit);
            }
        }

        // If value is very small, use base unit
        return new UnitValue(baseValue, baseUnit);
    }

    /**
     * Zero passes; NaN, either infinity and any negative value throw IllegalArgumentException.
     * Every conversion reaches this through convertTo.
     */
    private static void validateValue(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Value cannot be NaN");
        }
        if (Double.isInfinite(value)) {
            throw new IllegalArgumentException("Value cannot be infinite");
        }
        if (value < 0) {
            throw new IllegalArgumentException("Value cannot be negative: " + value);
        }
    }

    /**
     * The to... helpers below convert from this unit to a fixed target whatever this unit's own
     * scale type, e.g. KILOBYTE.toBit(1) = 8192 b.
     */
    public UnitValue toBit(double value) {
        return convertToUnit(BIT, value);
    }

    public UnitValue toKilobit(double value) {
        return convertToUnit(KILOBIT, value);
    }

    public UnitValue toMegabit(double value) {
        return convertToUnit(MEGABIT, value);
    }

    public UnitValue toGigabit(double value) {
        return convertToUnit(GIGABIT, value);
    }

    public UnitValue toTerabit(double value) {
        return convertToUnit(TERABIT, value);
    }

    public UnitValue toPetabit(double value) {
        return convertToUnit(PETABIT, value);
    }

    public UnitValue toExabit(double value) {
        return convertToUnit(EXABIT, value);
    }

    public UnitValue toZettabit(double value) {
        return convertToUnit(ZETTABIT, value);
    }

    public UnitValue toYottabit(double value) {
        return convertToUnit(YOTTABIT, value);
    }

    /**
     * Decimal bit targets, e.g. KILOBIT_DECIMAL.toBitDecimal(3) = 3000 b.
     */
    public UnitValue toBitDecimal(double value) {
        return convertToUnit(BIT_DECIMAL, value);
    }

    public UnitValue toKilobitDecimal(double value) {
        return convertToUnit(KILOBIT_DECIMAL, value);
    }

    public UnitValue toMegabitDecimal(double value) {
        return convertToUnit(MEGABIT_DECIMAL, value);
    }

    public UnitValue toGigabitDecimal(double value) {
        return convertToUnit(GIGABIT_DECIMAL, value);
    }

    public UnitValue toTerabitDecimal(double value) {
        return convertToUnit(TERABIT_DECIMAL, value);
    }

    public UnitValue toPetabitDecimal(double value) {
        return convertToUnit(PETABIT_DECIMAL, value);
    }

    public UnitValue toExabitDecimal(double value) {
        return convertToUnit(EXABIT_DECIMAL, value);
    }

    public UnitValue toZettabitDecimal(double value) {
        return convertToUnit(ZETTABIT_DECIMAL, value);
    }

    public UnitValue toYottabitDecimal(double value) {
        return convertToUnit(YOTTABIT_DECIMAL, value);
    }

    /**
     * Binary byte targets, e.g. KILOBIT.toByte(1) = 1024 / 8 = 128 B.
     */
    public UnitValue toByte(double value) {
        return convertToUnit(BYTE, value);
    }

    public UnitValue toKilobyte(double value) {
        return convertToUnit(KILOBYTE, value);
    }

    public UnitValue toMegabyte(double value) {
        return convertToUnit(MEGABYTE, value);
    }

    public UnitValue toGigabyte(double value) {
        return convertToUnit(GIGABYTE, value);
    }

    public UnitValue toTerabyte(double value) {
        return convertToUnit(TERABYTE, value);
    }

    public UnitValue toPetabyte(double value) {
        return convertToUnit(PETABYTE, value);
    }

    public UnitValue toExabyte(double value) {
        return convertToUnit(EXABYTE, value);
    }

    public UnitValue toZettabyte(double value) {
        return convertToUnit(ZETTABYTE, value);
    }

    public UnitValue toYottabyte(double value) {
        return convertToUnit(YOTTABYTE, value);
    }

    /**
     * Decimal byte targets, e.g. MEGABIT_DECIMAL.toKilobyteDecimal(1) = 1e6 / 8000 = 125 KB.
     */
    public UnitValue toByteDecimal(double value) {
        return convertToUnit(BYTE_DECIMAL, value);
    }

    public UnitValue toKilobyteDecimal(double value) {
        return convertToUnit(KILOBYTE_DECIMAL, value);
    }

    public UnitValue toMegabyteDecimal(double value) {
        return convertToUnit(MEGABYTE_DECIMAL, value);
    }

    public UnitValue toGigabyteDecimal(double value) {
        return convertToUnit(GIGABYTE_DECIMAL, value);
    }

    public UnitValue toTerabyteDecimal(double value) {
        return convertToUnit(TERABYTE_DECIMAL, value);
    }

    public UnitValue toPetabyteDecimal(double value) {
        return convertToUnit(PETABYTE_DECIMAL, value);
    }

    public UnitValue toExabyteDecimal(double value) {
        return convertToUnit(EXABYTE_DECIMAL, value);
    }

    public UnitValue toZettabyteDecimal(double value) {
        return convertToUnit(ZETTABYTE_DECIMAL, value);
    }

    public UnitValue toYottabyteDecimal(double value) {
        return convertToUnit(YOTTABYTE_DECIMAL, value);
    }

    /**
     * The constructor does no checks, so a UnitValue built directly can hold a negative or NaN
     * value that convertTo would reject.
     */
    public static final class UnitValue {
        private final double value;
        private final ByteBitUnit unit;

        public UnitValue(double value, ByteBitUnit unit) {
            this.value = value;
            this.unit = unit;
        }

        public double toDouble() {
            return value;
        }

        public float toFloat() {
            return (float) value;
        }

        /**
         * Math.round rounds to the nearest whole number with halves going up, so 2.5 becomes 3.
         * Values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
         */
        public long toLong() {
            return Math.round(value);
        }

        public ByteBitUnit getUnit() {
            return unit;
        }

        /**
         * Returns a new UnitValue and leaves this one unchanged; the stored value passes through
         * validateValue again.
         */
        public UnitValue convertTo(ByteBitUnit targetUnit) {
            return unit.convertToUnit(targetUnit, value);
        }

        public String toString(String pattern) {
            return format(value, pattern);
        }

        /**
         * "#.##" keeps at most two fraction digits and drops trailing zeros, so 1.5 KiB prints
         * "1.5 KiB", 2.0 prints "2", and 1.236 prints "1.24".
         */
        public String toString(boolean withUnitName) {
            return withUnitName ? format(value, "#.##") + " " + unit.getUnitName() : toString("#.##");
        }

        @Override
        public String toString() {
            return toString(true);
        }

        public String toStringWithoutUnitName() {
            return toString(false);
        }

        /**
         * Builds a fresh DecimalFormat per call, so no formatter instance is shared between
         * threads. Symbols such as the decimal separator follow the default locale, and an invalid
         * pattern throws IllegalArgumentException.
         */
        public static String format(double number, String pattern) {
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            return decimalFormat.format(number);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UnitValue unitValue = (UnitValue) o;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Equal
            // quantities in different units, like 1 KiB and 1024 B, are not equal.
            return Double.compare(unitValue.value, value) == 0 && unit == unitValue.unit;
        }

        @Override
        public int hashCode() {
            // Hashes the value's bit pattern the same way Double.hashCode does, so it agrees with
            // the Double.compare test in equals. The enum's identity hash can differ between JVM
            // runs.
            long temp = Double.doubleToLongBits(value);
            int result = (int) (temp ^ (temp >>> 32));
            result = 31 * result + unit.hashCode();
            return result;
        }
    }
}
