/*
 * Handles taps on the Bluetooth device button by branching on the adapter state. If Bluetooth is
 * not supported it shows an error dialog. If Bluetooth is off it asks the system to turn it on,
 * and the result goes back to the fragment. If it is on it lists the bonded devices by name in a
 * dialog, and BluetoothDeviceListener handles the tap using this listener's button and the same
 * name array.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

final class BluetoothClickListener implements View.OnClickListener
{
	/**
	 * Used only to start the enable request, so the result is delivered to this fragment rather
	 * than to the activity.
	 */
	final DisplayFragment fragment;
	final Button button;
	
	BluetoothClickListener(DisplayFragment fragment, Button button)
	{
		this.fragment = fragment;
		this.button = button;
	}
	
	@Override
	public final void onClick(View v)
	{
		
		switch(BluetoothState.getBluetoothState())
		{
			case BluetoothState.STATE_UNAVAILABLE:
			{
				// Notify user that their phone does not support bluetooth, then don't do anything
				// in this button click routine.
				new AlertDialog.Builder(MainActivity.instance, R.style.DialogTheme).setTitle("Error").
				setMessage("Bluetooth is not supported on this device").show();
				break;
			}
				
			case BluetoothState.STATE_OFF:
			{
				Intent bt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 1 lets the fragment tell this result apart from other requests.
				fragment.startActivityForResult(bt, 1);
	            break;
			}
			
			case BluetoothState.STATE_ON:
			{
				BluetoothAdapter adapter = null;
				// BluetoothManager exists from API 18, so only versions above 17 use it; older
				// ones fall back to the default adapter.
				if(Build.VERSION.SDK_INT > 17)
				{
					final BluetoothManager bluetoothManager = (BluetoothManager)MainActivity.instance.getSystemService(Context.BLUETOOTH_SERVICE);
					adapter = bluetoothManager.getAdapter();
				}
				else adapter = BluetoothAdapter.getDefaultAdapter();

	            // names[i] is filled from devices[i], so a dialog index points back to the same
	            // device; a name can be null, and BluetoothDeviceListener handles that.
	            Object[] devices = adapter.getBondedDevices().toArray();
	            CharSequence[] names = new CharSequence[devices.length];

	            for(int i = 0; i < names.length; i++)
	            {
	            	BluetoothDevice dev = (BluetoothDevice)devices[i];
	            	names[i] = dev.getName();
	            }

	            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance, R.style.DialogTheme);
				builder.setTitle("Select bluetooth device");
				DialogInterface.OnClickListener listener = new BluetoothDeviceListener(this, names);
				builder.setItems(names, listener);
				builder.show();
				break;
			}
			
			default:
				break;
		}
	}
}
