/*
 * Receives Amazon In-App Purchasing callbacks and turns them into app state. User data goes to
 * AmazonIapManager.updateSession and product data to MainActivity.products. Receipts go to
 * processReceipt, and purchase updates set MainActivity.activeId to the normal or the secondary
 * id. Failed or unsupported product and update requests only clear the manager's ready flag.
 * Successful update and purchase responses end with activity.refreshUi, so the UI sees the new
 * state.
 */
package com.galravik.obdtest;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

public final class PurchaseListener implements PurchasingListener {
    private final AmazonIapManager unlocker;
    private final MainActivity activity;

    public PurchaseListener(MainActivity activity, AmazonIapManager unlocker) {
        this.unlocker = unlocker;
        this.activity = activity;
    }

    @Override
    public final void onUserDataResponse(UserDataResponse response) {
        UserDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                final UserData userData = response.getUserData();
                new StringBuilder("onUserDataResponse: successful.\r\nUser ID: ")
                        .append(userData.getUserId()).append("\r\nMKP: ")
                        .append(userData.getMarketplace());
                // The session is keyed by user id and marketplace.
                unlocker.updateSession(userData.getUserId(), userData.getMarketplace());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                new StringBuilder("onUserDataResponse failed,\r\nstatus code is ")
                        .append(status);
                // A failed or unsupported request clears the session with nulls. Any other status
                // leaves it unchanged.
                unlocker.updateSession(null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onProductDataResponse(ProductDataResponse response) {
        ProductDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                new StringBuilder(
                        "onProductDataResponse: successful.\r\nThe item data map in this response includes the valid SKUs\r\nSKU count: ")
                        .append(response.getProductData().size());
                // The whole product map is replaced, not merged.
                MainActivity.products = response.getProductData();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                // Only the ready flag drops, and any earlier products stay in place.
                unlocker.ready = false;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                final UserData userData = response.getUserData();
                final RequestId requestId = response.getRequestId();
                // The session is updated before the receipts are processed, so processReceipt sees
                // the current user.
                unlocker.updateSession(userData.getUserId(), userData.getMarketplace());

                // An empty receipt list resets activeId to normalId. If there are receipts and all
                // are canceled, activeId is left as it was.
                if (response.getReceipts().size() == 0) {
                    synchronized (MainActivity.activeId) {
                        MainActivity.activeId = MainActivity.normalId;
                    }
                }

                boolean unleashed = false;
                // Every receipt is passed to processReceipt, canceled ones included. Any receipt
                // that is not canceled sets activeId to secondaryId.
                for (final Receipt receipt : response.getReceipts()) {
                    requestId.toString();
                    unlocker.processReceipt(receipt, userData);
                    if (receipt.isCanceled()) {
                        continue;
                    }
                    synchronized (MainActivity.activeId) {
                        MainActivity.activeId = MainActivity.secondaryId;
                        unleashed = true;
                    }
                }

                if (response.hasMore()) {
                    // Passing false asks for the next page instead of the full history, and that
                    // page arrives as another call of this method.
                    PurchasingService.getPurchaseUpdates(false);
                }

                new StringBuilder("onPurchaseUpdatesResponse: successful,\r\nUser ID: ")
                        .append(userData.getUserId()).append("\r\nMKP: ")
                        .append(userData.getMarketplace()).append("\r\nReq ID: ")
                        .append(requestId.toString()).append("\r\n")
                        .append(unleashed ? "Unleashed" : "Non unleashed");
                // Runs after activeId is updated, so the refreshed UI shows the new access level.
                activity.refreshUi();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                unlocker.ready = false;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPurchaseResponse(PurchaseResponse response) {
        // The request id and user data are read before the status check, for every status.
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        PurchaseResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                response.getRequestId().toString();
                // activeId is not set directly here. unleashed is read after processReceipt, so it
                // reflects whatever state that call leaves.
                unlocker.processReceipt(receipt, response.getUserData());
                boolean unleashed = false;
                synchronized (MainActivity.activeId) {
                    if (MainActivity.activeId == MainActivity.secondaryId
                            || MainActivity.activeId == MainActivity.tertiaryId) {
                        unleashed = true;
                    }
                }

                new StringBuilder("onPurchaseResponse: successful,\r\n").append(
                        unleashed ? "Unleashed" : "Not unleashed");
                activity.refreshUi();
                break;
            // Other statuses change nothing and do not refresh the UI.
            default:
                break;
        }
    }
}
