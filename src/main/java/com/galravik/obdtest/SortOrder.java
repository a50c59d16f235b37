/*
 * Lists the parameter sort orders with integer codes. A static TreeMap maps each code to its
 * constant, and fromCode returns SortByPid for an unknown code such as 7.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.TreeMap;

public enum SortOrder {
	
	SortByPid(0),
	SortByUnits(1),
	SortByName(2);
	
	SortOrder(int code) {
		this.code = code;
	}
	
	int code;
	private static final TreeMap<Integer, SortOrder> codeMap = new TreeMap<>();
	
	static {
		for (SortOrder o : EnumSet.allOf(SortOrder.class)) {
	    	codeMap.put(o.code, o);
		}
	}
	
	public static SortOrder fromCode(int code) {
		return codeMap.containsKey(code) ? codeMap.get(code) : SortOrder.SortByPid;
	}
}
