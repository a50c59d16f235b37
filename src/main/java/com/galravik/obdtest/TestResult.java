/*
 * Decodes one on-board test result from a list of bytes into display strings: a two-line
 * description, a value, low and high limits, a unit and an out-of-range flag. decode picks one of
 * two byte layouts. The CAN layout scales three 16-bit numbers through setScaledValues by a
 * multiplier chosen by scaleType, and the other layout scales a value and one limit through
 * setRawValues by a weight chosen by TID. The static name tables obdmidNames and tidNames are
 * shared by all instances and filled by the constructor, and decode's CAN branch relies on that.
 */
package com.galravik.obdtest;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public final class TestResult {

	/**
	 * Shared by all instances and null until the first TestResult is built. decode's CAN branch
	 * needs both tables non-null, which holds once any instance has been constructed.
	 */
	public static TreeMap<Integer, String> obdmidNames = null;
	public static TreeMap<Integer, String> tidNames = null;
	
	/**
	 * Creates the table on first use, then maps key to the resource string for id; a repeated key
	 * replaces the earlier name. The text comes from MainActivity.instance's resources, so that
	 * instance must exist before any TestResult is constructed.
	 */
	private static void putObdmidName(int key, int id) {
		if (obdmidNames == null) {
			obdmidNames = new TreeMap<>();
		}
		
		obdmidNames.put(key, MainActivity.instance.getResources().getString(id));
	}
	
	/**
	 * Same as putObdmidName, but for the TID table.
	 */
	private static void putTidName(int key, int id) {
		if (tidNames == null) {
			tidNames = new TreeMap<>();
		}
		
		tidNames.put(key, MainActivity.instance.getResources().getString(id));
	}

    /**
     * Every construction refills both static tables with the same keys, so later instances only
     * overwrite entries with equal strings. Each key is the decimal form of the hex suffix in its
     * resource name; for example 33 is 0x21 for OBDMID_21. Keys with no entry, such as 17, are
     * labelled in decode from their bit 7.
     */
    public TestResult() {
    	putObdmidName(1, R.string.OBDMID_01);
    	putObdmidName(2, R.string.OBDMID_02);
    	putObdmidName(3, R.string.OBDMID_03);
    	putObdmidName(4, R.string.OBDMID_04);
    	putObdmidName(5, R.string.OBDMID_05);
    	putObdmidName(6, R.string.OBDMID_06);
    	putObdmidName(7, R.string.OBDMID_07);
    	putObdmidName(8, R.string.OBDMID_08);
    	putObdmidName(9, R.string.OBDMID_09);
    	putObdmidName(10, R.string.OBDMID_0A);
    	putObdmidName(11, R.string.OBDMID_0B);
    	putObdmidName(12, R.string.OBDMID_0C);
    	putObdmidName(13, R.string.OBDMID_0D);
    	putObdmidName(14, R.string.OBDMID_0E);
    	putObdmidName(15, R.string.OBDMID_0F);
    	putObdmidName(16, R.string.OBDMID_10);
    	putObdmidName(33, R.string.OBDMID_21);
    	putObdmidName(34, R.string.OBDMID_22);
    	putObdmidName(35, R.string.OBDMID_23);
    	putObdmidName(36, R.string.OBDMID_24);
    	putObdmidName(49, R.string.OBDMID_31);
    	putObdmidName(50, R.string.OBDMID_32);
    	putObdmidName(51, R.string.OBDMID_33);
    	putObdmidName(52, R.string.OBDMID_34);
    	putObdmidName(57, R.string.OBDMID_39);
    	putObdmidName(58, R.string.OBDMID_3A);
    	putObdmidName(59, R.string.OBDMID_3B);
    	putObdmidName(60, R.string.OBDMID_3C);
    	putObdmidName(61, R.string.OBDMID_3D);
    	putObdmidName(65, R.string.OBDMID_41);
    	putObdmidName(66, R.string.OBDMID_42);
    	putObdmidName(67, R.string.OBDMID_43);
    	putObdmidName(68, R.string.OBDMID_44);
    	putObdmidName(69, R.string.OBDMID_45);
    	putObdmidName(70, R.string.OBDMID_46);
    	putObdmidName(71, R.string.OBDMID_47);
    	putObdmidName(72, R.string.OBDMID_48);
    	putObdmidName(73, R.string.OBDMID_49);
    	putObdmidName(74, R.string.OBDMID_4A);
    	putObdmidName(75, R.string.OBDMID_4B);
    	putObdmidName(76, R.string.OBDMID_4C);
    	putObdmidName(77, R.string.OBDMID_4D);
    	putObdmidName(78, R.string.OBDMID_4E);
    	putObdmidName(79, R.string.OBDMID_4F);
    	putObdmidName(80, R.string.OBDMID_50);
    	putObdmidName(97, R.string.OBDMID_61);
    	putObdmidName(98, R.string.OBDMID_62);
    	putObdmidName(99, R.string.OBDMID_63);
    	putObdmidName(100, R.string.OBDMID_64);
    	putObdmidName(113, R.string.OBDMID_71);
    	putObdmidName(114, R.string.OBDMID_72);
    	putObdmidName(115, R.string.OBDMID_73);
    	putObdmidName(116, R.string.OBDMID_74);
    	putObdmidName(129, R.string.OBDMID_81);
    	putObdmidName(130, R.string.OBDMID_82);
    	putObdmidName(131, R.string.OBDMID_83);
    	putObdmidName(132, R.string.OBDMID_84);
    	putObdmidName(161, R.string.OBDMID_A1);
    	putObdmidName(162, R.string.OBDMID_A2);
    	putObdmidName(163, R.string.OBDMID_A3);
    	putObdmidName(164, R.string.OBDMID_A4);
    	putObdmidName(165, R.string.OBDMID_A5);
    	putObdmidName(166, R.string.OBDMID_A6);
    	putObdmidName(167, R.string.OBDMID_A7);
    	putObdmidName(168, R.string.OBDMID_A8);
    	putObdmidName(169, R.string.OBDMID_A9);
    	putObdmidName(170, R.string.OBDMID_AA);
    	putObdmidName(171, R.string.OBDMID_AB);
    	putObdmidName(172, R.string.OBDMID_AC);
    	putObdmidName(173, R.string.OBDMID_AD);
    	
    	// TID names cover keys 1 to 12 only; decode labels any other TID as unknown or
    	// manufacturer defined.
    	putTidName(1, R.string.TID_01);
    	putTidName(2, R.string.TID_02);
    	putTidName(3, R.string.TID_03);
    	putTidName(4, R.string.TID_04);
    	putTidName(5, R.string.TID_05);
    	putTidName(6, R.string.TID_06);
    	putTidName(7, R.string.TID_07);
    	putTidName(8, R.string.TID_08);
    	putTidName(9, R.string.TID_09);
    	putTidName(10, R.string.TID_0A);
    	putTidName(11, R.string.TID_0B);
    	putTidName(12, R.string.TID_0C);
	}

	/**
	 * (byte) 0xFF is -1, so these four ints start at -1, not 255, until decode writes them. The
	 * CAN branch never writes componentId, and the other branch never writes obdmid or scaleType.
	 */
	public int obdmid = (byte) 0xFF;
	public int tid = (byte) 0xFF;
	public int componentId = (byte) 0xFF;
	public int scaleType = (byte) 0xFF;
	/**
	 * These strings stay null until a decode writes them.
	 */
	public String description = null;
	public String value = null;
	public String lowLimit = null;
	public String highLimit = null;
	public String unit = null;
	/**
	 * Only the non-CAN layout sets this. Until then it is false, so a single limit is treated
	 * as a minimum.
	 */
	boolean limitIsMaximum;
	/**
	 * Holds the result of the last range test; decode returns it.
	 */
	public boolean outOfRange = false;
	
	/**
	 * Multiplies the raw value and both limits by the same factor and formats each with format, so
	 * all three strings share one precision. The range test uses the raw ints before scaling, and
	 * a value equal to either limit counts as in range. Example: value 300, limits 100 and 300,
	 * multiplier 0.25 and format "%.0f" give "75", "25" and "75", with outOfRange false.
	 */
	private void setScaledValues(int value, int lowLimit, int highLimit, float multiplier, String format, String unit) {
		this.value = String.format(Locale.US, format, (float) value * multiplier);
		this.lowLimit = String.format(Locale.US, format, (float) lowLimit * multiplier);
		this.highLimit = String.format(Locale.US, format, (float) highLimit * multiplier);
		this.unit = unit;
		outOfRange = (value < lowLimit) || (value > highLimit);
	}
	
	/**
	 * A positive bitWeight selects three decimals. Zero or a negative weight means no scaling, so
	 * bitWeight becomes 1 and the raw count prints as a whole number. Example: value 180, limit
	 * 150 and bitWeight 0.005 give "0.900" and "0.750". With limitIsMaximum false, the limit is a
	 * minimum, 180 < 150 is false, and the result is in range.
	 */
	private void setRawValues(int value, int limit, String description, float bitWeight, String unit) {
		String format = "%.0f";

		if (bitWeight > 0) {
			format = "%.3f";
		} else {
			bitWeight = 1;
		}

		// Adds a second line to the caller's text with the TID and the low 7 bits of componentId,
		// each as two lowercase hex digits. The byte cast followed by & 0xff keeps tid in 0 to
		// 255.
		this.description = String.format(Locale.US, "%s\nTest ID: $%02x, Component ID: $%02x", description, (byte) tid & 0xff, (byte) componentId & 0x7f);
		this.value = String.format(Locale.US, format, (float) value * bitWeight);
		// limitIsMaximum means the single limit is a maximum and the other limit string is empty. A
		// value equal to the limit is in range.
		if (limitIsMaximum) {
			this.highLimit = String.format(Locale.US, format, (float) limit * bitWeight);
			this.lowLimit = "";
			this.outOfRange = value > limit;
		} else {
			this.lowLimit = String.format(Locale.US, format, (float) limit * bitWeight);
			this.highLimit = "";
			this.outOfRange = value < limit;
		}
		this.unit = unit;
	}
	
    /**
     * The CAN layout reads bytes 0 to 8, and the other layout reads bytes 1 to 6. A shorter
     * list throws IndexOutOfBoundsException. Fields not written by the branch taken keep their
     * earlier values. Returns outOfRange.
     */
    public boolean decode(List<Byte> bytes, boolean canFormat) {
    	// In the CAN layout, byte 0 is the OBDMID, byte 1 the TID and byte 2 the scaleType. Value,
    	// minimum and maximum follow as 16-bit numbers, high byte first, in bytes 3-4, 5-6 and
    	// 7-8.
    	if (canFormat) {
    		obdmid = (int) bytes.get(0) & 0xff;
    		tid = (int) bytes.get(1) & 0xff;
    		scaleType = (int) bytes.get(2) & 0xff;
    		
    		// The & 0xff00 and & 0xff masks stop the signed Byte values from spreading their sign
    		// bits, so each result is an unsigned 0 to 65535. For example, bytes 0x01 and 0x2C
    		// give 300.
    		int v = ((int) bytes.get(3) << 8) & 0xff00 | (int) bytes.get(4) & 0xff;
    		int min = ((int) bytes.get(5) << 8) & 0xff00 | (int) bytes.get(6) & 0xff;
    		int max = ((int) bytes.get(7) << 8) & 0xff00 | (int) bytes.get(8) & 0xff;
    		
        	// When bit 7 of scaleType is set, the three numbers are read as signed: 0xFF38 becomes
        	// -200, while without that bit it stays 65336.
        	if ((scaleType & 0x80) != 0) {
        		// sign-extend the 16-bit values
        		v = (short) v;
        		min = (short) min;
        		max = (short) max;
        	}
        	
			// A name missing from the table falls back to a label chosen by bit 7. Values of 0x80
			// and above read as manufacturer defined, and lower values as unknown, each with the
			// id in two hex digits; the TID lookup below follows the same rule.
			String obdmidString = obdmidNames.get(obdmid);
			if (obdmidString == null) {
        		if ((obdmid & 0x80) != 0) {
        			obdmidString = String.format(Locale.US, "Manufacturer defined OBDMID: $%02x", (byte) obdmid & 0xff);
        		} else {
        			obdmidString = String.format(Locale.US, "Unknown OBDMID: $%02x", (byte) obdmid & 0xff);
        		}
			}
        	
			String tidString = tidNames.get(tid);
			if (tidString == null) {
	    		if ((tid & 0x80) != 0) {
	    			tidString = String.format(Locale.US, "Manufacturer defined TID: $%02x", (byte) tid & 0xff);
	    		} else {
	    			tidString = String.format(Locale.US, "Unknown TID: $%02x", (byte) tid & 0xff);
	    		}
			}
    		// The description has two lines: the OBDMID name, then the TID name.
    		description = String.format(Locale.US, "%s\n%s", obdmidString, tidString);
    		
    		// Each scaleType picks a multiplier, a decimal format and a unit, and cases from 0x81
    		// up receive the signed numbers from above. Example: scaleType 0x07 with value 300
    		// gives "75" in rpm. Any scaleType not listed, including 0x00, is shown unscaled with
    		// no unit.
    		switch (scaleType) {
    		case 0x01:
    			setScaledValues(v, min, max, 1, "%.0f", "");
    			break;
    		case 0x02:
    			// Example: value 1234 shows as "123.4", and the limits are scaled the same way.
    			setScaledValues(v, min, max, 0.1f, "%.1f", "");
    			break;
    		case 0x03:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "");
    			break;
    		case 0x04:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "");
    			break;
    		case 0x05:
    			setScaledValues(v, min, max, 3.05e-5f, "%.3f", "");
    			break;
    		case 0x06:
    			setScaledValues(v, min, max, 0.000305f, "%.3f", "");
    			break;    
    		case 0x07:
    			setScaledValues(v, min, max, 0.25f, "%.0f", "rpm");
    			break;
    		case 0x08:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "km/h");
    			break;
    		case 0x09:
    			setScaledValues(v, min, max, 1, "%.0f", "km/h");
    			break;
    		case 0x0A:
    			setScaledValues(v, min, max, 0.000122f, "%.4f", "V");
    			break;
    		case 0x0B:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "V");
    			break;
    		case 0x0C:
    			setScaledValues(v, min, max, 0.01f, "%.3f", "V");
    			break;
    		case 0x0D:
    			setScaledValues(v, min, max, 3.90625e-6f, "%.3f", "A");
    			break;
    		case 0x0E:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "A");
    			break;
    		case 0x0F:
    			setScaledValues(v, min, max, 0.01f, "%.3f", "A");
    			break;
    		case 0x10:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "s");
    			break;
    		case 0x11:
    			setScaledValues(v, min, max, 0.1f, "%.1f", "s");
    			break;
    		case 0x12:
    			setScaledValues(v, min, max, 1, "%.0f", "s");
    			break;
    		case 0x13:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "Ohm");
    			break;
    		case 0x14:
    			setScaledValues(v, min, max, 1, "%.0f", "Ohm");
    			break;
    		case 0x15:
    			setScaledValues(v, min, max, 1, "%.0f", "kOhm");
    			break;
    		case 0x16:
    			setScaledValues(v, min, max, 0.1f, "%.1f", "deg C");
    			break;
    		case 0x17:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "kPa (Gauge)");
    			break;
    		case 0x18:
    			setScaledValues(v, min, max, 0.0117f, "%.3f", "kPa (Air)");
    			break;
    		case 0x19:
    			setScaledValues(v, min, max, 0.079f, "%.3f", "kPa (Gauge)");
    			break;
    		case 0x1A:
    			setScaledValues(v, min, max, 1, "%.0f", "kPa (Gauge)");
    			break;
    		case 0x1B:
    			// Factors above 1 work the same way: value 25 shows as "250".
    			setScaledValues(v, min, max, 10f, "%.0f", "kPa (Diesel Pressure)");
    			break;
    		case 0x1C:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "deg");
    			break;
    		case 0x1D:
    			setScaledValues(v, min, max, 0.5f, "%.1f", "deg");
    			break;
    		case 0x1E:
    			setScaledValues(v, min, max, 0.0000305f, "%.3f", "lambda");
    			break;
    		case 0x1F:
    			setScaledValues(v, min, max, 0.05f, "%.2f", "A/F ratio");
    			break;
    		case 0x20:
    			setScaledValues(v, min, max, 0.0039062f, "%.3f", "");
    			break;
    		case 0x21:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "Hz");
    			break;
    		case 0x22:
    			setScaledValues(v, min, max, 1, "%.0f", "Hz");
    			break;
    		case 0x23:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "MHz");
    			break;
    		case 0x24:
    			setScaledValues(v, min, max, 1, "%.0f", "counts");
    			break;
    		case 0x25:
    			setScaledValues(v, min, max, 1, "%.0f", "km");
    			break;
    		case 0x26:
    			setScaledValues(v, min, max, 0.0001f, "%.4f", "V/ms");
    			break;
    		case 0x27:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "g/s");
    			break;
    		case 0x28:
    			setScaledValues(v, min, max, 1f, "%.0f", "g/s");
    			break;
    		case 0x29:
    			setScaledValues(v, min, max, 0.00025f, "%.3f", "kPa/s");
    			break;
    		case 0x2A:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "kg/h");
    			break;
    		case 0x2B:
    			setScaledValues(v, min, max, 1, "%.0f", "switches");
    			break;
    		case 0x2C:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "g/cyl");
    			break;
    		case 0x2D:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "mg/stroke");
    			break;
    		case 0x2E:
    			// This case shows only whether the value is zero, and min and max are read but not
    			// shown. It does not call setScaledValues, so unit and outOfRange are not written
    			// here.
    			value = (v == 0 ? "false" : "true");
    			lowLimit = "";
    			highLimit = "";
    			break;
    		case 0x2F:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "%");
    			break;
    		case 0x30:
    			setScaledValues(v, min, max, 0.001525f, "%.2f", "%");
    			break;
    		case 0x31:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "L");
    			break;
    		case 0x32:
    			setScaledValues(v, min, max, 0.0000305f, "%.3f", "in");
    			break;
    		case 0x33:
    			setScaledValues(v, min, max, 0.00024414f, "%.2f", "lambda");
    			break;
    		// Example: the signed value 0xFF38 shows as "-200" under this case.
    		case 0x81:
    			setScaledValues(v, min, max, 1, "%.0f", "");
    			break;
    		case 0x82:
    			setScaledValues(v, min, max, 0.1f, "%.1f", "");
    			break;
    		case 0x83:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "");
    			break;
    		case 0x84:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "");
    			break;
    		case 0x85:
    			setScaledValues(v, min, max, 3.05e-5f, "%.3f", "");
    			break;
    		case 0x86:
    			setScaledValues(v, min, max, 0.000305f, "%.3f", "");
    			break;    
    		case 0x8A:
    			setScaledValues(v, min, max, 0.000122f, "%.4f", "V");
    			break;
    		case 0x8B:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "V");
    			break;
    		case 0x8C:
    			setScaledValues(v, min, max, 0.01f, "%.3f", "V");
    			break;
    		case 0x8D:
    			setScaledValues(v, min, max, 0.00390625f, "%.3f", "mA");
    			break;
    		case 0x8E:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "A");
    			break;
    		case 0x90:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "s");
    			break;
    		case 0x96:
    			setScaledValues(v, min, max, 0.1f, "%.1f", "deg C");
    			break;
    		case 0x9C:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "deg");
    			break;
    		case 0x9D:
    			setScaledValues(v, min, max, 0.5f, "%.1f", "deg");
    			break;
    		case 0xA8:
    			setScaledValues(v, min, max, 1, "%.0f", "g/s");
    			break;
    		case 0xA9:
    			setScaledValues(v, min, max, 0.25f, "%.3f", "Pa/s");
    			break;
    		case 0xAF:
    			setScaledValues(v, min, max, 0.01f, "%.2f", "%");
    			break;
    		case 0xB0:
    			setScaledValues(v, min, max, 0.003052f, "%.2f", "%");
    			break;    			
    		case 0xFD:
    			setScaledValues(v, min, max, 0.001f, "%.3f", "kPa (absolute)");
    			break;
    		case 0xFE:
    			setScaledValues(v, min, max, 0.25f, "%.2f", "Pa (vacuum)");
    			break;
    		default:
    			setScaledValues(v, min, max, 1, "%.0f", "");
    			break;
    		}
    	} else {
			// In the other layout, bit 7 of byte 2 clear marks the single limit as a maximum, and
			// the low 7 bits of byte 2 are the component id; byte 0 is not read. This is set
			// before the switch because setRawValues reads it. Example: byte 2 = 0x85 gives
			// componentId 5 with the limit as a minimum.
			limitIsMaximum = (bytes.get(2) & 0x80) == 0;
			
    		tid = (int) bytes.get(1) & 0xff;
    		componentId = (int) bytes.get(2) & 0x7f;
    		
    		// Value and limit are unsigned 16-bit numbers, high byte first, and this layout has no
    		// signed form, so 0xFF38 stays 65336; the << 0 shifts change nothing.
    		int v = ((int) bytes.get(3) << 8) & 0xff00 | (int) bytes.get(4) << 0 & 0xff;
    		int limit = ((int) bytes.get(5) << 8) & 0xff00 | (int) bytes.get(6) << 0 & 0xff; 
    		
    		// TIDs 1 to 10 each carry fixed text, a weight and a unit. Example: TID 5 with value
    		// 250 and weight 0.004 shows "1.000" in s.
    		switch (tid) {
    		case 1:
    			setRawValues(v, limit, "Rich to lean sensor threshold voltage (constant)", 0.005f, "V");
    			break;
    		case 2:
    			setRawValues(v, limit, "Lean to rich sensor threshold voltage (constant)", 0.005f, "V");
    			break;
    		case 3:
    			setRawValues(v, limit, "Low sensor voltage for switch time calculation (constant)", 0.005f, "V");
    			break;
    		case 4:
    			setRawValues(v, limit, "High sensor voltage for switch time calculation (constant)", 0.005f, "V");
    			break;
    		case 5:
    			setRawValues(v, limit, "Rich to lean sensor switch time (calculated)", 0.004f, "s");
    			break;
    		case 6:
    			setRawValues(v, limit, "Lean to rich sensor switch time (calculated)", 0.004f, "s");
    			break;
    		case 7:
    			setRawValues(v, limit, "Minimum sensor voltage for test cycle (calculated)", 0.005f, "V");
    			break;
    		case 8:
    			setRawValues(v, limit, "Maximum sensor voltage for test cycle (calculated)", 0.005f, "V");
    			break;
    		case 9:
    			setRawValues(v, limit, "Time between sensor transitions (calculated)", 0.04f, "s");
    			break;
    		case 10:
    			setRawValues(v, limit, "Sensor period (calculated)", 0.04f, "s");
    			break;
    		default:
    			// Any other TID gets a generic label, and the negative weight makes setRawValues
    			// print raw counts. The description then holds the ids twice: once in this label
    			// and once in the line setRawValues adds.
    			setRawValues(v, limit, String.format(Locale.US, "TID: $%02x, CID: $%02x", tid, componentId), -100f, "");
    			break;
    		}
    	}
		return outOfRange;
    }
}
