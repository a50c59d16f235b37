package com.galravik.obdtest;

/**
 * Live-data (mode 01) state of SensorInfo: SCAN reads the support bitmaps, POLL polls single PIDs.
 */
public final class LiveDataState {
    public static final int SCAN = 1;
    public static final int POLL = 2;
}
