/*
 * Keeps a timed sample list for each parameter, ordered by the given comparator, and tracks the
 * span of all sample times in one shared range.
 */
package com.galravik.obdtest;

import java.util.Calendar;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;

public final class PidHistoryMap extends TreeMap<ValueBlock, SampleList> {
	final LiveDataStore owner;
	public PidHistoryMap(LiveDataStore owner, Comparator c) {
		super(c);
		this.owner = owner;
		initialize();
	}
		

	public final void addSample(ValueBlock value) {
		float valueFloat = value.formulaValue.asFloat();
		float low = value.minValue.asFloat();
		float high = value.maxValue.asFloat();
		
		long now = Calendar.getInstance().getTimeInMillis();
		TimedValue newSample = new TimedValue(now, valueFloat);
		// A parameter's first sample creates its list and sets the limit range from the
		// parameter's min and max.
		if (!this.containsKey(value)) {
			this.put(value, new SampleList(owner));
			this.get(value).limitRange.setRange(low, high);
		}
		
		this.get(value).add(newSample);
		// Every sample widens the overall time range, which initialize starts inverted.
		this.timestamps.extend(Long.valueOf(newSample.time));
	}


	private void initialize() {
		// start with an inverted range so the first sample sets both bounds
		this.timestamps.setRange(Long.MAX_VALUE, -Long.MAX_VALUE);
		Object[] keysArray = this.keySet().toArray();
		for (Object l : keysArray) {
			this.get((Long) l).resetRange();
		}

	}

	public ValueRange<Long> timestamps = new ValueRange<Long>();
	TreeSet<Integer> pidSet = new TreeSet<Integer>();
}
