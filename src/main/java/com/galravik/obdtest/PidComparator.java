/*
 * Orders parameters by their id lists element by element, then puts the shorter list first, then
 * falls back to name order.
 */
package com.galravik.obdtest;

import java.util.Comparator;

public final class PidComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		ValueBlock lower = (ValueBlock) a;
		ValueBlock upper = (ValueBlock) b;
		
		int minSize = (lower.ids.size() < upper.ids.size() ? lower.ids.size() : upper.ids.size()); 
		for (int k = 0; k < minSize; k++ ){
			int lowerPid = (int) lower.ids.get(k);
			int upperPid = (int) upper.ids.get(k);
			if (lowerPid != upperPid)
				return  lowerPid - upperPid;
		}
		
		int result = lower.ids.size() - upper.ids.size();
		if (result == 0){
			result = new NameComparator().compare(lower, upper);
		}
		return result;
	}

}
