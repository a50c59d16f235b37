/*
 * Holds one record's parameter set and two sets of integer ids. The parameters' order is fixed at
 * construction from MainActivity.getSortingBy(), so a later sort change does not reorder an
 * existing set.
 */
package com.galravik.obdtest;

public final class LiveDataSet {

	public SelectableTreeSet<Integer> pendingIds = new SelectableTreeSet<>();
	public SelectableTreeSet<Integer> readyIds = new SelectableTreeSet<>();
	public SelectableTreeSet<ValueBlock> parameters;
	public int cursor;

	public LiveDataSet() {
		switch (MainActivity.getSortingBy()) {
		case SortByName:
			parameters = new SelectableTreeSet<>(new NameComparator());
			break;
			
		case SortByUnits:
			parameters = new SelectableTreeSet<>(new UnitComparator());
			break;
	    	
		default:
			parameters = new SelectableTreeSet<>(new PidComparator());
			break;
		}
	}
}
