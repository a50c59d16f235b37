/*
 * Reduces the Bluetooth adapter's state to three int constants: unavailable, off and on. On newer
 * API levels the adapter comes from the system BluetoothManager, and on older ones from the
 * default adapter.
 */
package com.galravik.obdtest;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public final class BluetoothState {
    public static final int STATE_OFF = 2;
    public static final int STATE_ON = 3;
    public static final int STATE_UNAVAILABLE = 1;
    /**
     * Kept private, and values() returns a clone, so callers cannot change this array.
     */
    private static final int[] VALUES = new int[]{STATE_UNAVAILABLE, STATE_OFF, STATE_ON};

    public static int[] values() {
        return VALUES.clone();
    }

    public static int getBluetoothState() {
        BluetoothAdapter bluetoothAdapter;
        // SDK_INT above 17 means API 18 or later, where the adapter is taken from
        // BluetoothManager. This path needs MainActivity.instance to be set.
        if (Build.VERSION.SDK_INT > 17) {
            bluetoothAdapter = ((BluetoothManager) MainActivity.instance.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // A null adapter means the device has no Bluetooth, so it is reported as unavailable.
        if (bluetoothAdapter == null) {
            return STATE_UNAVAILABLE;
        }
        // The turning-on and turning-off states fall through to STATE_UNAVAILABLE.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            return STATE_OFF;
        }
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            return STATE_ON;
        }
        return STATE_UNAVAILABLE;
    }

    protected BluetoothState() {
    }
}
