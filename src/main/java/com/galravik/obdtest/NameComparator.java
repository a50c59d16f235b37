/*
 * Orders parameters by the text of their name string ids. Equal ids compare as equal without any
 * lookup.
 */
package com.galravik.obdtest;

import java.util.Comparator;

public final class NameComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		return compareByName((ValueBlock) a, (ValueBlock) b);
	}
	public static int compareByName(ValueBlock a, ValueBlock b) {
		int nameLower = (int) a.nameValue.longValue;
		int nameHigher = (int) b.nameValue.longValue;

		// Two different ids whose looked-up strings match still return 0.
		if (nameLower != nameHigher){
			String stringLower = MainActivity.lookupString(nameLower);
			String stringHigher = MainActivity.lookupString(nameHigher);
			return stringLower.compareTo(stringHigher);
		} else {
			return 0;
		}
	}

}
