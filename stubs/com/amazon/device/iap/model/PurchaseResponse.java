// Stand-in for the Amazon Appstore In-App Purchasing SDK v2 model class of the same name. The SDK
// is not in any registry reachable here, so this is a small value class of our own with the
// members the app reads.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    /**
     * Lacks the SDK's INVALID_SKU and ALREADY_PURCHASED statuses.
     */
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    /** Null unless the purchase succeeded. */
    public Receipt getReceipt() {
        return receipt;
    }
}
