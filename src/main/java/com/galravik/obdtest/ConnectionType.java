/*
 * Lists the ways the adapter can be reached, each tied to an integer code. Provides lookup from a
 * code and a short display name.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.TreeMap;

public enum ConnectionType {
    Unknown(0),
    UseBluetooth(1),
    UseWiFi(2);
    
    private static TreeMap<Integer, ConnectionType> codeMap = new TreeMap<>();
    int code = 0;

    static {
        Iterator<ConnectionType> it = EnumSet.allOf(ConnectionType.class).iterator();
        while (it.hasNext()) {
            ConnectionType source = it.next();
            codeMap.put(Integer.valueOf(source.code), source);
        }
    }

    private ConnectionType(int value) {
        this.code = value;
    }

    /**
     * Returns null for a code with no constant: fromCode(2) gives UseWiFi, while fromCode(5) gives
     * null.
     */
    public static ConnectionType fromCode(int code) {
        return codeMap.get(Integer.valueOf(code));
    }

    /**
     * Unknown is shown as an empty string rather than its name.
     */
    public final String toString() {
        switch (this) {
            case UseBluetooth:
                return "Bluetooth";
            case UseWiFi:
                return "WiFi";
            default:
                return "";
        }
    }
}
