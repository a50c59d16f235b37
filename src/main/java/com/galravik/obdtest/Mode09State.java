/*
 * Ordered steps of a query sequence: fetch availability, then a length step followed by a data
 * step for each of VIN, CALID, CVN and PERF, then finished. fromOrdinal maps 0 to 9 back to a
 * state and returns null for any other value.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.TreeMap;

public enum Mode09State {
    MODE09_STATE_GET_AVAILABLE,
    MODE09_STATE_GET_VIN_LENGTH,
    MODE09_STATE_GET_VIN,
    MODE09_STATE_GET_CALID_LENGTH,
    MODE09_STATE_GET_CALID,
    MODE09_STATE_GET_CVN_LENGTH,
    MODE09_STATE_GET_CVN,
    MODE09_STATE_GET_PERF_LENGTH,
    MODE09_STATE_GET_PERF,
    MODE09_STATE_FINISHED;

    private static TreeMap<Integer, Mode09State> byOrdinal = new TreeMap<Integer, Mode09State>();

    static {
        for (Mode09State state : EnumSet.allOf(Mode09State.class)) {
            Mode09State.byOrdinal.put(state.ordinal(), state);
        }
    }

    public static Mode09State fromOrdinal(int ordinal) {
        return byOrdinal.get(ordinal);
    }
}
