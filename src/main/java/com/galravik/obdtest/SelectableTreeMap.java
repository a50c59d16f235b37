/*
 * A map sorted by integer key that remembers one selected position. The position becomes 0 when
 * the first entry arrives.
 */
package com.galravik.obdtest;

import java.util.TreeMap;

public class SelectableTreeMap<V> extends TreeMap<Integer, V> {
	@Override
	public V put(Integer key, V value) {
		return addEntry(key, value);
	}

	private int selectedIndex = -1;
	
	public V addEntry(Integer key, V value) {			
		boolean wasEmpty = size() <= 0;
		
		V result = super.put(key, value);
		// the first entry becomes the selected one
		if (wasEmpty)
			selectedIndex = 0;
		return result;		
	}
	public final V getSelectedValue() {
		if (size() > 0 && selectedIndex < size() && selectedIndex >= 0)
			return this.get(keySet().toArray()[selectedIndex]);
		else
			return null;
	}
	
	public final void setSelectedIndex(int index) {
		if (index < size())
			selectedIndex = index;
	}
}
