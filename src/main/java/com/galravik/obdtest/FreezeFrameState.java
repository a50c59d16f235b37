package com.galravik.obdtest;

/**
 * Freeze-frame (mode 02) state of SensorInfo: SCAN reads the support bitmaps, READ the frame
 * PIDs, DONE falls back to live polling.
 */
public final class FreezeFrameState {
    public static final int SCAN = 1;
    public static final int READ = 2;
    public static final int DONE = 3;
}
