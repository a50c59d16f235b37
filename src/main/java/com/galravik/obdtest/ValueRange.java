/*
 * Tracks the minimum and maximum of one numeric type.
 */
package com.galravik.obdtest;

public final class ValueRange<T extends Number & Comparable<T>> {
	public T min = null;
	public T max = null;

	@SuppressWarnings("unchecked")
	public final void extend(T value) {
		// Compares against the current bounds, so both must be set, for example by setRange,
		// before the first call; a value equal to a bound replaces it.
		if (value.compareTo(min) <= 0)
			min = value;
		if (value.compareTo(max) >= 0)
			max = value;
	}

	public final void setRange(T lo, T hi) {
		min = lo;
		max = hi;
	}

	@SuppressWarnings("unchecked")
	public final T span() {
		Number x = null;
		
		// Subtracts in the runtime type of max, so Integer 3 to 10 gives 7; any other Number type
		// leaves x null.
		if (max instanceof Integer) 
			x = max.intValue() - min.intValue();
		else if (max instanceof Long)
			x = max.longValue() - min.longValue();
		else if (max instanceof Float)
			x = max.floatValue() - min.floatValue();
		else if (max instanceof Double)
			x = max.doubleValue() - min.doubleValue();
		
		return (T)x;
	}
}
