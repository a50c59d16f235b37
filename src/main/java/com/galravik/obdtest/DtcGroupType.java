package com.galravik.obdtest;

/**
 * DTC group selectors, used as case labels. A, FIRST and STORED pick DtcGroups.firstGroup (mode
 * 03), B, SECOND and PENDING secondGroup (mode 07), C, THIRD and PERMANENT thirdGroup (mode 0A).
 */
public final class DtcGroupType {
    public static final int A = 1;
    public static final int B = 2;
    public static final int C = 3;
    public static final int FIRST = A;
    public static final int SECOND = B;
    public static final int THIRD = C;
    public static final int STORED = A;
    public static final int PENDING = B;
    public static final int PERMANENT = C;
}
