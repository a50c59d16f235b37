/*
 * Builds one session's live-data containers, picking one comparator kind from the current sort
 * order for the history map, the sorted parameter set and the group map, so all three order
 * parameters the same way.
 */
package com.galravik.obdtest;

import java.util.TreeSet;

public final class LiveDataStore {
	public PidRotation pidQueue = new PidRotation(this);
	private TreeSet<Integer> pids = new TreeSet<Integer>();

	public TreeSet<ValueBlock> sortedParameters = null;
	public PidGroupMap pidGroups = null;
	public PidHistoryMap history = null;
	private final boolean frozen;
	public LiveDataStore() {
		frozen = false;
		SortOrder sorting = MainActivity.getSortingBy();	
		// Each case creates fresh comparator instances. Any other sort value would leave all three
		// fields null.
		switch (sorting){
		case SortByName:
				history = new PidHistoryMap(this, new NameComparator());
				sortedParameters = new TreeSet<ValueBlock>(new NameComparator());
				pidGroups = new PidGroupMap(this, new NameComparator());
				break;
		case SortByPid:
				history = new PidHistoryMap(this, new PidComparator());
				sortedParameters = new TreeSet<ValueBlock>(new PidComparator());
				pidGroups = new PidGroupMap(this, new PidComparator());
				break;
		case SortByUnits:
				history = new PidHistoryMap(this, new UnitComparator());
				sortedParameters = new TreeSet<ValueBlock>(new UnitComparator());
				pidGroups = new PidGroupMap(this, new UnitComparator());
				break;
		}
	}
}
