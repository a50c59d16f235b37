// Stand-in for the Amazon Appstore In-App Purchasing SDK v2 model class of the same name. The SDK
// is not in any registry reachable here, so this is a small value class of our own with the
// members the app reads.
// A receipt with a cancel date is canceled.
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final Date purchaseDate;
    private final Date cancelDate;

    public Receipt(String receiptId, String sku, ProductType productType, Date purchaseDate, Date cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    /** Null while the receipt is not canceled. */
    public Date getCancelDate() {
        return cancelDate;
    }

    public boolean isCanceled() {
        return cancelDate != null;
    }
}
