// Part of the billing stand-in (see IabHelper): one purchase as the store reports it.
package com.ixvevio.android.iab;

/**
 * Returns the values given; originalJson is never parsed for sku or state.
 */
public class Purchase {

    private final String sku;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    public Purchase(String sku, int purchaseState, String originalJson, String signature) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
