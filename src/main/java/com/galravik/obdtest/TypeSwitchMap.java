/*
 * Entry i holds i + 1, so indexing at type - 1 gives back the tag itself.
 */
package com.galravik.obdtest;

/**
 * Case table of the formula nodes, indexed by ValueType type - 1: 1 and 2 = LONG and INT,
 * 3 = FLOAT, 4 = BOOL, 5 = NONE.
 */
final class TypeSwitchMap {
    static final int[] cases = {1, 2, 3, 4, 5};
}
