package com.galravik.obdtest;

/**
 * DTC read state of SensorInfo: stored (03), pending (07), permanent (0A) codes, then DONE.
 */
public final class DtcReadState {
    public static final int STORED = 1;
    public static final int PENDING = 2;
    public static final int PERMANENT = 3;
    public static final int DONE = 4;
}
