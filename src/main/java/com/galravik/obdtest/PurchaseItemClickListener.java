/*
 * Turns a chosen list position into a billing buy request. The position indexes the keys of
 * MainActivity.vehicleInfo, and that key's entry supplies productId and type. A RESPONSE_CODE of 0
 * leads to launching the returned BUY_INTENT. Remote and intent-send failures are only printed.
 */
package com.galravik.obdtest;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.TreeMap;

final class PurchaseItemClickListener implements DialogInterface.OnClickListener {
	final PurchaseClickListener parent;

	PurchaseItemClickListener(final PurchaseClickListener parent) { this.parent = parent; }

	@Override
	public final void onClick(final DialogInterface dlg, final int which) {
		String productId, productType;
		// Holding the lock keeps the key order and entry consistent while they are read. which
		// must be below the key count, or the array index throws.
		synchronized (MainActivity.vehicleInfo) {
			String sku = (String) MainActivity.vehicleInfo.keySet().toArray()[which];
			final TreeMap<String, String> skuDetails = MainActivity.vehicleInfo.get(sku);
			// The copies made inside the lock are what the request uses after the lock is
			// released.
			productId = new String(skuDetails.get("productId"));
			productType = new String(skuDetails.get("type"));
		}
		try {
			final Bundle buyIntentBundle = parent.activity.billingService.billingService.requestBuyIntent(3, parent.activity.getPackageName(), productId, productType, "developer payload here");
			// Any non-zero response code ends the click with no further action.
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				final PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				// The request code given here is the one the activity's result callback receives.
				MainActivity.instance.startIntentSenderForResult(pendingIntent.getIntentSender(), 12201191, new Intent(), 0, 0, 0);
			}
		} catch (final RemoteException e) {
			e.printStackTrace();
		} catch (final IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}
}
