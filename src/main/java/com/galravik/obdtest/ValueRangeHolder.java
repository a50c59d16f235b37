/*
 * Wraps a float range that starts inverted, at max and negative max.
 */
package com.galravik.obdtest;

public final class ValueRangeHolder {
	public ValueRange<Float> range = new ValueRange<Float>();
	public ValueRangeHolder() {
		range.setRange(Float.MAX_VALUE, -Float.MAX_VALUE);
	}
}
