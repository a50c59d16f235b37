/*
 * On Amazon devices, starts a purchase of the first key in MainActivity.products and does nothing
 * if that map is empty. Elsewhere it shows a two-item list dialog whose selection
 * PurchaseItemClickListener handles.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;

import com.amazon.device.iap.PurchasingService;

public final class PurchaseClickListener implements View.OnClickListener {
	MainActivity activity;

	public PurchaseClickListener(final MainActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(final View v) {
		if (MainActivity.isAmazonDevice()) {
			if (MainActivity.products.size() > 0)
				PurchasingService.purchase((String) MainActivity.products.keySet().toArray()[0]);
		} else {
			new AlertDialog.Builder(MainActivity.instance, 2131296429).setTitle(2131099908).setItems(new CharSequence [] {
				activity.getString(2131099739), activity.getString(2131099740)
			}, new PurchaseItemClickListener(PurchaseClickListener.this)).show();
		}
	}
}
