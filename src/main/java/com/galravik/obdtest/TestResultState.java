/*
 * Plain int constants 1 to 3 for the mode 06 steps; not an enum, so states compare with ==.
 */
package com.galravik.obdtest;

/**
 * Test-result (mode 06) state of SensorInfo: SCAN reads the support bitmaps, READ the results,
 * DONE falls back to live polling.
 */
public final class TestResultState {
    public static final int SCAN = 1;
    public static final int READ = 2;
    public static final int DONE = 3;
}
