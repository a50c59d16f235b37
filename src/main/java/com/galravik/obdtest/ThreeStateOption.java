/*
 * Enum-like int constants 1 to 3; values hands out a fresh clone each call, so the private array
 * never changes.
 */
package com.galravik.obdtest;

public final class ThreeStateOption {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    private static final int[] VALUES = new int[]{FIRST, SECOND, THIRD};

    public static int[] values() {
        return VALUES.clone();
    }

    protected ThreeStateOption() {
    }
}
