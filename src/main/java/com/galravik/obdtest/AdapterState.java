/*
 * Lists the adapter's connection stages, each tied to a fixed integer code, and builds a lookup
 * from code to constant once, when the enum class is first initialized.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.TreeMap;

public enum AdapterState {
    AdapterConfiguring(0),
    AdapterSearching(1),
    AdapterConnected(2),
    AdapterFailedInvalidProtocol(3);
    
    /**
     * Filled by the static block with one entry per constant, keyed by its code; the four codes 0
     * to 3 are distinct, so no entry replaces another.
     */
    private static TreeMap<Integer, AdapterState> codeMap = null;
    private int code = 0;

    static {
        codeMap = new TreeMap<>();
        Iterator iterator = EnumSet.allOf(AdapterState.class).iterator();
        while (iterator.hasNext()) {
            AdapterState it = (AdapterState) iterator.next();
            codeMap.put(Integer.valueOf(it.code), it);
        }
    }

    private AdapterState(int value) {
        this.code = value;
    }
}
