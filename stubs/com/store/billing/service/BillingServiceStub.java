// Stand-in for the app's renamed Google Play in-app-billing v3 AIDL Stub (flattened to a top-level
// class). It is not a published artifact, so asInterface returns a small local store of our own,
// whatever binder is passed (even null). The store is UNPAID: it lists SKU details, owns nothing,
// and a buy request answers "user cancelled", unless a test sets the test hooks below.
package com.store.billing.service;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class BillingServiceStub {
    /**
     * TEST HOOK ONLY: when set, getPurchases returns this bundle as it is (the test fills in the
     * purchase lists). Null = no purchases (unpaid).
     */
    public static volatile Bundle testPurchasesBundle;

    /**
     * TEST HOOK ONLY: when set, requestBuyIntent answers RESPONSE_CODE 0 with this BUY_INTENT.
     * Null = RESPONSE_CODE 1 (user cancelled), no BUY_INTENT.
     */
    public static volatile PendingIntent testBuyIntent;

    private BillingServiceStub() {
    }

    public static BillingService asInterface(IBinder binder) {
        return new LocalStore();
    }

    private static final class LocalStore implements BillingService {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // type and continuationToken are ignored in this stub: one bundle answers both inapp
            // and subs queries, with no paging.
            Bundle owned = testPurchasesBundle;
            if (owned != null) {
                return owned;
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            return result;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus != null) {
                for (String sku : skus) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("productId", sku);
                        json.put("type", type != null ? type : "subs");
                        // Every SKU gets the fixed price "$1.99" and a title built from the SKU,
                        // with none of the store's other keys such as price_amount_micros or
                        // description.
                        json.put("price", "$1.99");
                        json.put("title", sku + " (stand-in)");
                        details.add(json.toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle requestBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle result = new Bundle();
            PendingIntent buyIntent = testBuyIntent;
            if (buyIntent != null) {
                result.putInt("RESPONSE_CODE", 0);
                result.putParcelable("BUY_INTENT", buyIntent);
            } else {
                result.putInt("RESPONSE_CODE", 1);
            }
            return result;
        }
    }
}
