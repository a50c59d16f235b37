/*
 * Orders parameters by unit text and puts parameters without units first. The unit used is the
 * user's preferred one when one is set for the parameter's name id, otherwise the parameter's own.
 * Ties fall back to name order.
 */
package com.galravik.obdtest;

import java.util.Comparator;

public final class UnitComparator implements Comparator {
	@Override
	public final int compare(Object l, Object h) {
		ValueBlock lower = (ValueBlock) l;
		ValueBlock higher = (ValueBlock) h;
		if (lower.unitsValue == null) {
			if (higher.unitsValue != null)
				return -1;
			// When both parameters lack units, they are ordered by name.
			return new NameComparator().compare(lower, higher);
		}

		if (higher.unitsValue == null)
			return 1;

		int activeSourceLower = (int) lower.unitsValue.longValue;
		int activeSourceHigher = (int) higher.unitsValue.longValue;
		
		int preferredSourceLower = activeSourceLower;
		int preferredSourceHigher = activeSourceHigher;
		
		int nameLower = (int) lower.nameValue.longValue;
		int nameHigher = (int) higher.nameValue.longValue;

		// a unit chosen by the user overrides the parameter's own unit
		if (MainActivity.preferredUnits
				.containsKey(nameLower))
			preferredSourceLower = (MainActivity.preferredUnits.get(nameLower));

		if (MainActivity.preferredUnits
				.containsKey(nameHigher))
			preferredSourceHigher = (MainActivity.preferredUnits.get(nameHigher));

		// Unit ids are compared as looked-up strings. For example, two different ids with the same
		// text return 0 here instead of falling through to name order.
		if (preferredSourceLower != preferredSourceHigher){
			String stringLower = MainActivity.lookupString(preferredSourceLower);
			String stringHigher = MainActivity.lookupString(preferredSourceHigher);
			return stringLower.compareTo(stringHigher);
		} else {
			return new NameComparator().compare(lower, higher);
		}
	}
}
