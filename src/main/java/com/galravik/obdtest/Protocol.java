/*
 * Lists the link protocols with numeric codes from -1 to 11 and maps a code back to its constant.
 * The static initializer fills byCode after every constant has been built with its code. fromCode
 * therefore works for any listed code and returns null otherwise, for example for fromCode(12).
 * isCanBus is true only for the four ISO15765 constants. toString returns a localized label read
 * from MainActivity.instance's resources, so that instance must exist before any protocol is
 * printed or shown in a list.
 */
package com.galravik.obdtest;

import java.util.EnumSet;
import java.util.TreeMap;

public enum Protocol {
    UNKNOWN(-1),
    AUTO_DETECT(0),
    SAE_J1850_PWM(1),
    SAE_J1850_VPW(2),
    ISO9141(3),
    ISO14230_5BAUD(4),
    ISO14230_FAST_INIT(5),
    ISO15765_11BIT_500KBPS(6),
    ISO15765_29BIT_500KBPS(7),
    ISO15765_11BIT_250KBPS(8),
    ISO15765_29BIT_250KBPS(9),
    SAE_J1939_29BIT_250KBPS(10),
    USER1_11BIT_125KBPS(11);

    private static TreeMap<Integer, Protocol> byCode = new TreeMap<>();
    int code;

    static {
        for (Protocol _protocol : EnumSet.allOf(Protocol.class)) {
            byCode.put(_protocol.code, _protocol);
        }
    }

    Protocol(int _code) {
        this.code = _code;
    }

    /**
     * SAE_J1939_29BIT_250KBPS and USER1_11BIT_125KBPS are not in this list, so they return false.
     */
    public final boolean isCanBus() {
        switch (this) {
            case ISO15765_11BIT_250KBPS:
            case ISO15765_11BIT_500KBPS:
            case ISO15765_29BIT_250KBPS:
            case ISO15765_29BIT_500KBPS:
                return true;
        }
        return false;
    }

    public static Protocol fromCode(int _code) {
        return byCode.get(_code);
    }

    /**
     * toString returns display text, so code that stores or parses protocols should use name() or
     * code; valueOf expects the constant name.
     */
    @Override
    public final String toString() {
        String result;
        switch (this) {
            case AUTO_DETECT:
                result = MainActivity.instance.getResources().getString(R.string.protocolAuto);
                break;
            case SAE_J1850_PWM:
                result = MainActivity.instance.getResources().getString(R.string.protocolPWM);
                break;
            case SAE_J1850_VPW:
                result = MainActivity.instance.getResources().getString(R.string.protocolVPW);
                break;
            case ISO9141:
                result = MainActivity.instance.getResources().getString(R.string.protocolISO9141_2);
                break;
            case ISO14230_5BAUD:
                result = MainActivity.instance.getResources().getString(R.string.protocolKWP2000_5baud);
                break;
            case ISO14230_FAST_INIT:
                result = MainActivity.instance.getResources().getString(R.string.protocolKWP2000_fast);
                break;
            case ISO15765_11BIT_500KBPS:
                result = MainActivity.instance.getResources().getString(R.string.protocolCAN_ISO11898_11bit_500kbps);
                break;
            case ISO15765_29BIT_500KBPS:
                result = MainActivity.instance.getResources().getString(R.string.protocolCAN_ISO11898_29bit_500kbps);
                break;
            case ISO15765_11BIT_250KBPS:
                result = MainActivity.instance.getResources().getString(R.string.protocolCAN_ISO11898_11bit_250kbps);
                break;
            case ISO15765_29BIT_250KBPS:
                result = MainActivity.instance.getResources().getString(R.string.protocolCAN_ISO11898_29bit_250kbps);
                break;
            case SAE_J1939_29BIT_250KBPS:
                result = MainActivity.instance.getResources().getString(R.string.protocolCAN_SAE_J1939);
                break;
            case USER1_11BIT_125KBPS:
                result = MainActivity.instance.getResources().getString(R.string.protocolCAN_USER1);
                break;
            // Only UNKNOWN reaches this branch, since every other constant has its own case.
            default:
                result = MainActivity.instance.getResources().getString(R.string.protocolUnknown);
        }

        return result;
    }
}
