/*
 * Builds lookup tables once, at class load, that map each listed constant of several enum-like
 * types to a small positive case number, one int array per type sized by values().length. Slots
 * that are never assigned stay 0, so an unlisted constant looks up as 0 rather than as a case.
 * Each store sits in its own try, so a constant missing at run time raises a NoSuchFieldError that
 * is swallowed and leaves only that slot at 0. The first five tables are indexed by an int
 * constant minus one; the rest are indexed by ordinal().
 */
package com.galravik.obdtest;

// Maps constants to the case indexes used by switch statements.
final class EnumSwitchMaps
{
    /**
     * This table is created in its field initializer, before the static block runs; every other
     * table is created inside the block, just before its first store.
     */
    static final int[] twoStateOptionMap = new int[TwoStateOption.values().length];
    static final int[] threeStateOptionMap;
    static final int[] threeStateSettingMap;
    static final int[] fourStateOptionMap;
    static final int[] threeStateChoiceMap;
    static final int[] screenPageMap;
    static final int[] connectionTypeMap;
    static final int[] adapterStateMap;
    static final int[] sensorPidMap;
    static final int[] protocolMap;

    static
    {
        try {
            // SECOND gets case 1 and FIRST gets case 2, the reverse of the FIRST-to-1 order used
            // by the other tables. A constant with value 2 is stored at index 1; a value of 0, or
            // one above the array length, throws ArrayIndexOutOfBoundsException, which is not
            // caught and makes class initialization fail.
            twoStateOptionMap[TwoStateOption.SECOND - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            twoStateOptionMap[TwoStateOption.FIRST - 1] = 2;
        } catch (NoSuchFieldError e) {}
        // Three constants get cases 1 to 3 in FIRST, SECOND, THIRD order; the same pattern follows
        // for ThreeStateSetting and ThreeStateChoice.
        threeStateOptionMap = new int[ThreeStateOption.values().length];
        try {
            threeStateOptionMap[ThreeStateOption.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeStateOptionMap[ThreeStateOption.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeStateOptionMap[ThreeStateOption.THIRD - 1] = 3;
        } catch (NoSuchFieldError e) {}
        threeStateSettingMap = new int[ThreeStateSetting.values().length];
        try {
            threeStateSettingMap[ThreeStateSetting.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeStateSettingMap[ThreeStateSetting.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeStateSettingMap[ThreeStateSetting.THIRD - 1] = 3;
        } catch (NoSuchFieldError e) {}
        // FourStateOption takes cases 1 to 4, so FOURTH minus one must be below the array length.
        fourStateOptionMap = new int[FourStateOption.values().length];
        try {
            fourStateOptionMap[FourStateOption.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            fourStateOptionMap[FourStateOption.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            fourStateOptionMap[FourStateOption.THIRD - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            fourStateOptionMap[FourStateOption.FOURTH - 1] = 4;
        } catch (NoSuchFieldError e) {}
        threeStateChoiceMap = new int[ThreeStateChoice.values().length];
        try {
            threeStateChoiceMap[ThreeStateChoice.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threeStateChoiceMap[ThreeStateChoice.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threeStateChoiceMap[ThreeStateChoice.THIRD - 1] = 3;
        } catch (NoSuchFieldError e) {}
        // This table is sized and indexed by ObdService; its seven listed services get cases 1 to
        // 7.
        screenPageMap = new int[ObdService.values().length];
        try {
            screenPageMap[ObdService.SETTINGS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            screenPageMap[ObdService.LIVE_DATA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            screenPageMap[ObdService.FREEZE_FRAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            screenPageMap[ObdService.DTCS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            screenPageMap[ObdService.MONITORS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            screenPageMap[ObdService.OXYGEN_SENSORS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            screenPageMap[ObdService.VIN_CALID_CVN_PERF.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Only the Bluetooth and WiFi constants get cases; any other ConnectionType maps to 0.
        connectionTypeMap = new int[ConnectionType.values().length];
        try {
            connectionTypeMap[ConnectionType.UseBluetooth.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionTypeMap[ConnectionType.UseWiFi.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Four adapter states get cases 1 to 4; any other AdapterState maps to 0.
        adapterStateMap = new int[AdapterState.values().length];
        try {
            adapterStateMap[AdapterState.AdapterConfiguring.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            adapterStateMap[AdapterState.AdapterFailedInvalidProtocol.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            adapterStateMap[AdapterState.AdapterSearching.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            adapterStateMap[AdapterState.AdapterConnected.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Only Pid13 and Pid1d get cases; every other PidType maps to 0.
        sensorPidMap = new int[PidType.values().length];
        try {
            sensorPidMap[PidType.Pid13.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sensorPidMap[PidType.Pid1d.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Twelve protocols get cases 1 to 12; any other Protocol constant maps to 0.
        protocolMap = new int[Protocol.values().length];
        try {
            protocolMap[Protocol.AUTO_DETECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO14230_5BAUD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO14230_FAST_INIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO15765_11BIT_250KBPS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO15765_11BIT_500KBPS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO15765_29BIT_250KBPS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO15765_29BIT_500KBPS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.ISO9141.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.SAE_J1850_PWM.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.SAE_J1850_VPW.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.SAE_J1939_29BIT_250KBPS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.USER1_11BIT_125KBPS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
