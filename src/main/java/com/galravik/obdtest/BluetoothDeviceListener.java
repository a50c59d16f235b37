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
		parent.button.setText(names[index]);
		MainActivity.setBluetoothDevice(names[index].toString());
	}
}
