/*
 * Lists the two subscription products, each with its SKU string and region, and finds one by SKU
 * prefix and an optional region.
 */
package com.galravik.obdtest;

public enum SubscriptionSku {
    SKU_MONTHLY_SUBS("com.example.obdtest.amz.subs.monthly", "US"),
    SKU_YEARLY_SUBS("com.example.obdtest.amz.subs.annually", "US");
    private final String region;
    final String sku;

    SubscriptionSku(String sku, String region) {
        this.sku = sku;
        this.region = region;
    }

    /**
     * Monthly is checked before yearly, so a prefix that both SKUs start with returns monthly. A
     * null region matches either region, and no match returns null.
     */
    public static SubscriptionSku find(String prefix, String region) {
        if (SKU_MONTHLY_SUBS.sku.startsWith(prefix) && (region == null || SKU_MONTHLY_SUBS.region.equals(region))) {
            return SKU_MONTHLY_SUBS;
        }
        if (SKU_YEARLY_SUBS.sku.startsWith(prefix) && (region == null || SKU_YEARLY_SUBS.region.equals(region))) {
            return SKU_YEARLY_SUBS;
        }
        return null;
    }
}
