/*
 * Names the three live-screen layouts, each with a stable integer code, and maps a stored code
 * back to its mode.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.TreeMap;

public enum DisplayMode {
    List(0), Gauge(1), Chart(2);

    int code;
    private static final TreeMap<Integer, DisplayMode> lookup = new TreeMap<Integer, DisplayMode>();

    static {
        // Runs once when the class is initialised and registers every constant under its code.
        for (DisplayMode mode : EnumSet.allOf(DisplayMode.class)) {
            lookup.put(mode.code, mode);
        }
    }

    DisplayMode(int code) {
        this.code = code;
    }

    public static DisplayMode fromCode(int code) {
        // An unknown code falls back to List, so fromCode(7) gives List rather than null.
        return lookup.containsKey(code) ? lookup.get(code) : DisplayMode.List;
    }
}
