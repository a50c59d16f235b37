/*
 * Enum-like int constants 1 and 2; values returns a fresh copy so the private array stays
 * unchanged.
 */
package com.galravik.obdtest;

public final class TwoStateOption {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    private static final int[] VALUES = new int[]{FIRST, SECOND};

    public static int[] values() {
        return VALUES.clone();
    }

    protected TwoStateOption() {
    }
}
