/*
 * Enumerates the OBD service screens with codes 0 to 6 and maps a code back to its constant.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.TreeMap;

public enum ObdService {
	SETTINGS(0), 
	LIVE_DATA(1), 
	FREEZE_FRAME(2), 
	DTCS(3), 
	OXYGEN_SENSORS(4), 
	MONITORS(5), 
	VIN_CALID_CVN_PERF(6);

	int code;
	private static final TreeMap<Integer, ObdService> lookup = new TreeMap<Integer, ObdService>();

	static {
		// Runs once when the class is initialised and registers every constant under its code.
		for (ObdService event : EnumSet.allOf(ObdService.class)) {
			lookup.put(event.code, event);
		}
	}

	ObdService(int code) {
		this.code = code;
	}

	public static ObdService fromCode(int code) {
		// An unknown code falls back to LIVE_DATA, not SETTINGS, so fromCode(9) gives LIVE_DATA.
		return ObdService.lookup.containsKey(code) ? ObdService.lookup.get(code)
				: ObdService.LIVE_DATA;
	}
}
