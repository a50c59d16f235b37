/*
 * Applies the pick from the bonded-device dialog: the button shows the name at the tapped index,
 * and MainActivity stores that name.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;

final class BluetoothDeviceListener implements DialogInterface.OnClickListener
{
	final BluetoothClickListener parent;
	final CharSequence[] names;

	BluetoothDeviceListener(BluetoothClickListener parent, CharSequence[] names)
	{
		this.parent = parent;
		this.names = names;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int index)
	{
		// The index is valid for names because this same array was given to setItems.
		parent.button.setText(names[index]);
		// A device whose name is not known yet sets no device.
		MainActivity.setBluetoothDevice(names[index] == null ? null : names[index].toString());
	}
}
