/*
 * Stores Amazon in-app subscription receipts in a local SQLite table and reports fulfillment back
 * to the purchasing service. openDatabase assigns the store's writable database, which
 * processReceipt updates, queries and inserts into, and closeDatabase closes the helper.
 * updateSession holds a key/value pair. Its value goes with the SKU to SubscriptionSku.find for
 * each non-cancelled subscription receipt, and receipts of other product types are ignored.
 */
package com.galravik.obdtest;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.sql.SQLException;

public final class AmazonIapManager {
    private final MainActivity activity;
    boolean ready;
    private final SubscriptionStore dbHelper;
    private KeyValue session;

    public AmazonIapManager(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.dbHelper = new SubscriptionStore(mainActivity.getApplicationContext());
    }

    /**
     * A null key clears the session. Otherwise the session is replaced only for a different key,
     * so updateSession("a", "y") after ("a", "x") keeps "x".
     */
    public final void updateSession(String key, String value) {
        if (key == null) {
            if (this.session != null) {
                this.session = null;
            }
        } else if (this.session == null || (!key.equals(this.session.key))) {
            this.session = new KeyValue(key, value);
        }
    }

    public final void processReceipt(Receipt receipt, UserData data) {
        switch (receipt.getProductType()) {
            case SUBSCRIPTION:
                try {
                    String userId;
                    // A cancelled receipt only sets date_to to the cancel time on rows with its
                    // receipt_id; nothing is inserted and no fulfillment is sent.
                    if (receipt.isCanceled()) {
                        userId = data.getUserId();
                        String receiptId = receipt.getReceiptId();
                        SubscriptionStore store = this.dbHelper;
                        long time = receipt.getCancelDate().getTime();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("date_to", Long.valueOf(time));
                        store.database.update("subscriptions", contentValues, "receipt_id = ?", new String[]{receiptId});
                        return;
                    }
                    receipt.getReceiptId();
                    // Dereferences session, so a null session throws into the outer catch and
                    // shows the retry toast.
                    SubscriptionSku.find(receipt.getSku(), this.session.value);
                    try {
                        userId = data.getUserId();
                        SubscriptionStore subscriptionStore = this.dbHelper;
                        String receiptId2 = receipt.getReceiptId();
                        long time2 = receipt.getPurchaseDate().getTime();
                        // A receipt with no cancel date gets a row ending at
                        // SubscriptionDates.OPEN_END.
                        long time3 = receipt.getCancelDate() == null ? SubscriptionDates.OPEN_END : receipt.getCancelDate().getTime();
                        String str = userId;
                        String sku = receipt.getSku();
                        new StringBuilder("insertOrUpdateSubscriptionRecord: receiptId: ").append(receiptId2).append("\r\nuserId: ").append(str);
                        // The insert below runs only when no row with this receipt_id has a
                        // positive date_to, so a repeated receipt is not written twice.
                        Cursor query = subscriptionStore.database.query("subscriptions", subscriptionStore.columns, "receipt_id = ? and date_to > 0", new String[]{receiptId2}, null, null, null);
                        int count = query.getCount();
                        query.close();
                        if (count <= 0) {
                            ContentValues contentValues2 = new ContentValues();
                            contentValues2.put("receipt_id", receiptId2);
                            contentValues2.put("user_id", str);
                            contentValues2.put("date_from", Long.valueOf(time2));
                            contentValues2.put("date_to", Long.valueOf(time3));
                            contentValues2.put("sku", sku);
                            // 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row clashing on a unique
                            // constraint is replaced instead of failing.
                            subscriptionStore.database.insertWithOnConflict("subscriptions", null, contentValues2, 5);
                        }
                        // Fulfillment is reported whether or not a row was inserted, but never
                        // when the steps above throw.
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        return;
                    } catch (Throwable th) {
                        Log.e("AmazonIapManager", "Failed to grant entitlement purchase, with error " + th.getMessage());
                        return;
                    }
                } catch (Throwable ignored) {
                    Toast.makeText(activity, "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    public final void closeDatabase() {
        this.dbHelper.helper.close();
    }

    public final void openDatabase() {
        try {
            if (false) {
                throw (SQLException) null;
            }
            SubscriptionStore subscriptionStore = this.dbHelper;
            // Assigns the database field that processReceipt uses.
            subscriptionStore.database = subscriptionStore.helper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
