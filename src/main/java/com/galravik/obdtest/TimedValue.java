/*
 * Pairs a float value with a long time, both public and mutable.
 */
package com.galravik.obdtest;

public final class TimedValue {
	public long time;
	public float value;

	public TimedValue(final long t, final float v) {
		time = t;
		value = v;
	}
}
