/*
 * Holds one mutable static int, UNSET, initialised to -1.
 */
package com.galravik.obdtest;

public final class Constants {
	public static int UNSET = -1;
}
