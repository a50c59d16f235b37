// Stand-in for the Amazon Appstore In-App Purchasing SDK v2 model class of the same name. The SDK
// is not in any registry reachable here, so this is a small value class of our own with the
// members the app reads.
package com.amazon.device.iap.model;

import java.util.Map;

/**
 * Has no getUnavailableSkus, which the SDK's response offers for SKUs the store cannot find.
 */
public final class ProductDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Map<String, Product> productData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.productData = productData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Products by SKU. */
    public Map<String, Product> getProductData() {
        return productData;
    }
}
