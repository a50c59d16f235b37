/*
 * On dialog cancel, puts the adapter back into the configuring state, records a cancel click event
 * with the current status text, and refreshes the given menu item.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final MainActivity activity;
	final MenuItem item;

	DialogCancelListener(MainActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		MainActivity.setAdapterState(AdapterState.AdapterConfiguring);
		MainActivity.trackEvent("click", "cancel", MainActivity.getStatusText());
		MainActivity.updateMenuItem(item);
	}
}
