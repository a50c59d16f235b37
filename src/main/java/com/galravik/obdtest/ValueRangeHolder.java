package com.galravik.obdtest;

public final class ValueRangeHolder {
	public ValueRange<Float> ranges = new ValueRange<Float>();
	public ValueRangeHolder() {
		ranges.setRange(Float.MAX_VALUE, -Float.MAX_VALUE);
	}
}
