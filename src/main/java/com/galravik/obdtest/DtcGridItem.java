/*
 * A grid item for one diagnostic trouble code whose clicks go to DtcItemClickListener. It also has
 * two static classifiers that map a code to a DtcCategory, one from its text form and one from its
 * raw two-byte value, and both use the same table.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DtcGridItem extends LinearLayout {
	TextView codeText;

	public DtcGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new DtcItemClickListener(this));
	}

	public DtcGridItem(Context context) {super(context);}

	/**
	 * The index matches the two-bit system field read by typeFromRawBits: 0 is P, 1 is C, 2 is B
	 * and 3 is U.
	 */
	public static final String[] typePrefixes = {"P", "C", "B", "U"};

	/**
	 * Needs at least two characters and is case-sensitive: P0301 gives IsoSaeControlled, a code
	 * starting B3 gives Reserved, and any other first letter gives Unknown.
	 */
	public static DtcCategory typeFromCodeString(String code) {
		switch (code.charAt(0)) {
			case 'P':
				switch (code.charAt(1)) {
					case '0':
						return DtcCategory.IsoSaeControlled;
					case '1':
						return DtcCategory.ManufacturerControlled;
					case '2':
						return DtcCategory.IsoSaeControlled;
					case '3':
						return DtcCategory.ManufacturerControlledAndReserved;
					default:
						return DtcCategory.Unknown;
				}
			case 'C':
			case 'B':
			case 'U':
				switch (code.charAt(1)) {
					case '0':
						return DtcCategory.IsoSaeControlled;
					case '1':
						return DtcCategory.ManufacturerControlled;
					case '2':
						return DtcCategory.ManufacturerControlled;
					case '3':
						return DtcCategory.Reserved;
					default:
						return DtcCategory.Unknown;
				}
			default:
				return DtcCategory.Unknown;
		}
	}

	public static DtcCategory typeFromRawBits(int c) {
		// Bits 15-14 pick the system in typePrefixes order and bits 13-12 the second character;
		// for example 0x4123 gives system 1 (C) and digit 0, so IsoSaeControlled.
		int systemIndex = (c >> 12) & 0x3;
		int systemValue = (c >> 14) & 0x3;

		switch (systemValue) {
			case 0:
				switch (systemIndex) {
					case 0:
						return DtcCategory.IsoSaeControlled;
					case 1:
						return DtcCategory.ManufacturerControlled;
					case 2:
						return DtcCategory.IsoSaeControlled;
					case 3:
						return DtcCategory.ManufacturerControlledAndReserved;
					default:
						return DtcCategory.Unknown;
				}
			case 1:
			case 2:
			case 3:
				switch (systemIndex) {
					case 0:
						return DtcCategory.IsoSaeControlled;
					case 1:
						return DtcCategory.ManufacturerControlled;
					case 2:
						return DtcCategory.ManufacturerControlled;
					case 3:
						return DtcCategory.Reserved;
					default:
						return DtcCategory.Unknown;
				}
			default:
				return DtcCategory.Unknown;
		}
	}
}
