/*
 * Pair of two strings, fixed once by the constructor.
 */
package com.galravik.obdtest;

public final class KeyValue {
	final String key;
	final String value;

	public KeyValue(final String k, final String v) {
		key = k;
		value = v;
	}
}
