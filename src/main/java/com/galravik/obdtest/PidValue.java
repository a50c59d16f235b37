/*
 * Tagged value whose type, taken from ValueType, selects which field is meaningful. The setters
 * write the field and the tag together. LONG and INT share longValue, and toString marks LONG with
 * a "dbi" suffix. asFloat converts only INT and FLOAT and gives NaN otherwise. The copy
 * constructor copies all four fields.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;

import java.util.Locale;

public final class PidValue {
	/**
	 * Starts as NONE. Fields belonging to a previous type keep stale contents after a setter
	 * changes the tag.
	 */
	int type;
	long longValue;
	float floatValue;
	boolean boolValue;

	public PidValue() { type = ValueType.NONE; }

	public PidValue(final PidValue rhs) {
		type = rhs.type;
		longValue = rhs.longValue;
		floatValue = rhs.floatValue;
		boolValue = rhs.boolValue;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final String toString() {
		String result;
		switch (type) {
		case ValueType.LONG:
			result = (longValue + "dbi");
			break;
		case ValueType.INT:
			result = ("" + longValue);
			break;
		case ValueType.FLOAT:
			// Fewer decimals as magnitude grows: 0.5 gives "0.5000", 12.5 gives "12.50" and 1234.7
			// gives "1235". Locale.US keeps '.' as the separator.
			double magnitude = (floatValue < 0.0 ? (double) -floatValue : (double) floatValue);
			if (magnitude < 1.0)
				result = String.format(Locale.US, "%.4f", floatValue);
			else if (magnitude < 10.0)
				result = String.format(Locale.US, "%.3f", floatValue);
			else if (magnitude < 100.0)
				result = String.format(Locale.US, "%.2f", floatValue);
			else if (magnitude < 1000.0)
				result = String.format(Locale.US, "%.1f", floatValue);
			else
				result = String.format(Locale.US, "%.0f", floatValue);
			break;
		case ValueType.BOOL:
			result = ("" + boolValue);
			break;
		case ValueType.NONE:
			result = "None";
			break;
		default:
			result = "???";
			break;
		}
		return result;
	}

	/**
	 * A LONG value is not converted and yields NaN, as do BOOL and NONE.
	 */
	public final float asFloat() {
		float result;
		switch (type) {
		case ValueType.INT:
			result = Long.valueOf(longValue).floatValue();
			break;
		case ValueType.FLOAT:
			result = floatValue;
			break;
		default:
			result = Float.NaN;
			break;
		}
		return result;
	}

	public final boolean hasType(final int _type) { return _type == type; }

	public final void setLong(final long _value) {
		longValue = _value;
		type = ValueType.LONG;
	}

	public final void setInt(final long _value) {
		longValue = _value;
		type = ValueType.INT;
	}

	public final void setFloat(final float _value) {
		floatValue = _value;
		type = ValueType.FLOAT;
	}

	public final void setBool(final boolean _value) {
		boolValue = _value;
		type = ValueType.BOOL;
	}

	/**
	 * LONG counts as non-numeric even though it stores a number.
	 */
	public final boolean isNumeric() { return hasType(ValueType.INT) || hasType(ValueType.FLOAT); }
}
