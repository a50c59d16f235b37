/*
 * Runs on a worker thread once billing connects. It asks the billing service for owned
 * subscriptions, checks each receipt's signature, and sets the active id from the product id.
 * Then, in normal mode, it fetches details for two subscription products into a shared map keyed
 * by product id. Remote and JSON errors are printed and skipped, and the UI is refreshed at the
 * end in every case.
 */
package com.galravik.obdtest;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseHistoryTask implements Runnable {
	final BillingServiceConnection connection;
	final String packageName;
	PurchaseHistoryTask(BillingServiceConnection connection, String packageName) {
		this.connection = connection;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		try {
			Bundle bundle = connection.billingService.getPurchases(3, packageName,
					"subs", (String) null);
			int response = bundle.getInt("RESPONSE_CODE");
			// A response code of 0 means success. Any other code leaves the active id untouched.
			if (response == 0) {
				ArrayList<String> boughtSkus = bundle.getStringArrayList(CryptoUtil.decrypt(new byte[] {},
						new byte[] {}));
				ArrayList<String> receipts = bundle.getStringArrayList(CryptoUtil.decrypt(new byte[] {},
						new byte[] {}));
				ArrayList<String> signatures = bundle.getStringArrayList(CryptoUtil.decrypt(new byte[] {},
						new byte[] {}));
				bundle.getString(CryptoUtil.decrypt(new byte[] {},
						new byte[] {}));
				if (receipts != null && signatures != null && boughtSkus != null){
					// The three lists are read at the same index, so they are treated as parallel.
					for (int i = 0; i < receipts.size(); i++){
						String receipt = receipts.get(i);
						final String signature = signatures.get(i);
						String productId = boughtSkus.get(i);
						if (MainActivity.verifySignature(signature, receipt)){
							synchronized (MainActivity.activeId) {
								// A product id containing "month" selects the secondary id.
								// Otherwise one containing "year" selects the tertiary id, and
								// anything else selects the normal id. A later verified receipt
								// overwrites an earlier one.
								MainActivity.activeId = productId.contains("month") ? MainActivity.secondaryId : (productId.contains("year") ? MainActivity.tertiaryId : MainActivity.normalId);
							}
						}
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (MainActivity.isNormalMode()) {
			ArrayList<String> productList = new ArrayList<String>();

			productList.add("license.month.obdtest");
			productList.add("license.year.obdtest");

			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", productList);

			Bundle skuDetailBundle;
			try {
				skuDetailBundle = connection.billingService.getSkuDetails(3, packageName, "subs", querySkus);

				int response = skuDetailBundle.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList = skuDetailBundle.getStringArrayList("DETAILS_LIST");
					synchronized (MainActivity.vehicleInfo) {
						// Each JSON detail object is flattened into string pairs. Only objects
						// with a productId key are stored, and each replaces any earlier entry for
						// the same product.
						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							if (MainActivity.vehicleInfo == null)
								MainActivity.vehicleInfo = new TreeMap<String, TreeMap<String, String>>();
							TreeMap<String, String> skuDetails = new TreeMap<String, String>();
							Iterator<String> keys = object.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								skuDetails.put(key, object.getString(key));
							}
							if (skuDetails.containsKey("productId"))
								MainActivity.vehicleInfo.put(skuDetails.get("productId"), skuDetails);
						}
					}
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		connection.activity.refreshUi();
	}
}
