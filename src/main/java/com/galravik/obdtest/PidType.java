/*
 * Maps a zero-based id to a 1-based group number and a 1-based position within that group. Pid13
 * uses groups of four, Pid1d groups of two, and Undefined returns 0 for both. For example, Pid13
 * id 6 gives group 2, position 3, and Pid1d id 5 gives group 3, position 2.
 */
package com.galravik.obdtest;

public enum PidType {
    Undefined, Pid13, Pid1d;

    public final int quotientIndex(final int pidId) {
        int result;
        switch (this) {
            case Pid13:
                result = (pidId / 4) + 1;
                break;
            case Pid1d:
                result = (pidId / 2) + 1;
                break;
            default:
                result = 0;
        }

        return result;
    }

    public final int remainderIndex(final int pidId) {
        int result;
        switch (this) {
            case Pid13:
                result = pidId % 4 + 1;
                break;
            case Pid1d:
                result = pidId % 2 + 1;
                break;
            default:
                result = 0;
        }

        return result;
    }

}
