/*
 * Classifies trouble codes by control type, each constant carrying a numeric code.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.TreeMap;

public enum DtcCategory {
    Unknown(0),
    IsoSaeControlled(1),
    ManufacturerControlled(2),
    Reserved(4),
    /**
     * Carries 6, the bitwise OR of ManufacturerControlled (2) and Reserved (4).
     */
    ManufacturerControlledAndReserved(6);

    private static final TreeMap<Integer, DtcCategory> codeToType = new TreeMap<>();

    static
    {
        for (DtcCategory type : EnumSet.allOf(DtcCategory.class)) {
            codeToType.put(type.code, type);
        }
    }

    private int code;

    DtcCategory(int code)
    {
        this.code = code;
    }
}
