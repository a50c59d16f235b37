/*
 * A sorted set carrying a selected index and a populated flag. Only addAll updates the selection:
 * it picks index 0 once the set holds anything and nothing was selected before.
 */
package com.galravik.obdtest;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public class SelectableTreeSet<V> extends TreeSet<V> {
	public SelectableTreeSet(Comparator<V> comparator) {
		super(comparator);
		selectedIndex = -1;
		populated = false;
	}

	public SelectableTreeSet() {
		super();
		selectedIndex = -1;
		populated = false;
	}

	int selectedIndex;
	boolean populated;

	@Override
	public boolean addAll(Collection<? extends V> collection) {
		boolean result = super.addAll(collection);
		if (selectedIndex == -1 && this.size() > 0)
			selectedIndex = 0;
		return result;
	}
}
