/*
 * Holds the timed samples for one parameter, together with a limit range and an observed value
 * range.
 */
package com.galravik.obdtest;

import java.util.ArrayList;

public final class SampleList extends ArrayList<TimedValue> {
	final LiveDataStore owner;

	public SampleList(LiveDataStore owner) {
		this.owner = owner;
		resetRange();
	}

	public ValueRange<Float> limitRange = new ValueRange<Float>();
	public ValueRange<Float> valueRange = new ValueRange<Float>();

	public final void resetRange() {
		// Resets to inverted bounds, the same way the timestamps range starts.
		valueRange.setRange(Float.MAX_VALUE, -Float.MAX_VALUE);
	}

}
