/*
 * Pairs a brand's derived table name with its logo drawable id, which may be null.
 */
package com.galravik.obdtest;

public final class BrandInfo {
	String key;
	Integer logo;
	
	public BrandInfo(String key, Integer logo) {
		this.key = key;
		this.logo = logo;
	}
	
}
