/*
 * Int tags 1 to 5 in order; since NULL equals NONE, a switch on the tag cannot list both as
 * separate case labels.
 */
package com.galravik.obdtest;

/**
 * Type tags of PidValue.type. Each is at least 1 and at most TypeSwitchMap.cases.length, since
 * the formula nodes index that table at type - 1. NULL is the same tag as NONE.
 */
public final class ValueType {
    public static final int LONG = 1;
    public static final int INT = 2;
    public static final int FLOAT = 3;
    public static final int BOOL = 4;
    public static final int NONE = 5;
    public static final int NULL = NONE;
}
