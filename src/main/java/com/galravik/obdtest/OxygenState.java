/*
 * Plain int constants rather than an enum; the values 1 to 3 follow the order of the steps
 * described below.
 */
package com.galravik.obdtest;

/**
 * Oxygen-sensor (mode 05) state of SensorInfo: SELECTED asks each sensor for its supported TIDs,
 * ENTRIES reads them, DONE falls back to live polling.
 */
public final class OxygenState {
    public static final int SELECTED = 1;
    public static final int ENTRIES = 2;
    public static final int DONE = 3;
}
