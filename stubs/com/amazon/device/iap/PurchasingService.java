// Stand-in for the Amazon Appstore In-App Purchasing SDK v2 PurchasingService. The SDK is not in
// any registry reachable here, so this small store of our own answers each request by posting the
// matching response to the registered listener on the main looper. It is UNPAID: no receipts, and
// purchase() fails, unless a test puts receipts in the test hook "testReceipts".
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PurchasingService {
    /** Fixed user of the stand-in store. */
    public static final UserData STAND_IN_USER = new UserData("stand-in-user", "US");

    /**
     * TEST HOOK ONLY: receipts the stand-in store holds. Empty = unpaid. getPurchaseUpdates
     * returns all of them; purchase(sku) succeeds with the first one whose SKU matches.
     */
    public static final List<Receipt> testReceipts = new CopyOnWriteArrayList<Receipt>();

    /** Fulfillment reported by the app, by receipt id. */
    public static final Map<String, FulfillmentResult> fulfillments =
            new ConcurrentHashMap<String, FulfillmentResult>();

    private static volatile PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        // The context is ignored and only the listener is kept; the SDK's registerListener also
        // binds the store to that context.
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        final UserDataResponse response =
                new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, STAND_IN_USER);
        deliver(new Delivery() {
            @Override
            public void to(PurchasingListener l) {
                l.onUserDataResponse(response);
            }
        });
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        Map<String, Product> products = new LinkedHashMap<String, Product>();
        for (String sku : skus) {
            products.put(sku, new Product(sku));
        }
        final ProductDataResponse response =
                new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, products);
        deliver(new Delivery() {
            @Override
            public void to(PurchasingListener l) {
                l.onProductDataResponse(response);
            }
        });
        return id;
    }

    /**
     * reset is ignored in this stub: every call answers with all of testReceipts in one page with
     * hasMore false, whereas the SDK with reset false returns only receipts changed since the
     * previous call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(id,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, STAND_IN_USER,
                new ArrayList<Receipt>(testReceipts), false);
        deliver(new Delivery() {
            @Override
            public void to(PurchasingListener l) {
                l.onPurchaseUpdatesResponse(response);
            }
        });
        return id;
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        Receipt receipt = null;
        for (Receipt r : testReceipts) {
            if (r.getSku().equals(sku)) {
                receipt = r;
                break;
            }
        }
        // An unknown SKU gives FAILED here, where the SDK answers INVALID_SKU, and a matching
        // receipt comes back even when it is canceled; no purchase screen is shown.
        final PurchaseResponse response = new PurchaseResponse(id,
                receipt != null ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED,
                STAND_IN_USER, receipt);
        deliver(new Delivery() {
            @Override
            public void to(PurchasingListener l) {
                l.onPurchaseResponse(response);
            }
        });
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfillments.put(receiptId, result);
    }

    private interface Delivery {
        void to(PurchasingListener l);
    }

    private static void deliver(final Delivery delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PurchasingListener l = listener;
                if (l != null) {
                    delivery.to(l);
                }
            }
        });
    }
}
