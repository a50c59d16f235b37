/*
 * Maps parameters to value ranges in the order of the given comparator, and keeps a link to the
 * owning store plus a set of pids.
 */
package com.galravik.obdtest;

import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;

public final class PidGroupMap extends TreeMap<ValueBlock, ValueRangeHolder> {
	final LiveDataStore owner;

	public PidGroupMap(LiveDataStore owner, Comparator c) {
		super(c);
		this.owner = owner;
	}
		
	public TreeSet<Integer> pids = new TreeSet<Integer>();
}
