// Stand-in for the Play in-app billing helper's Purchase (billing v3 sample): made only when a test
// has set the store to paid.
package com.jalvavel.italy.vending.util;

import java.util.UUID;

public class Purchase {

    final String sku;
    private final String mDeveloperPayload;
    private final String mOrderId = UUID.randomUUID().toString();
    private final String mToken = UUID.randomUUID().toString();

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(sku:" + sku + ", orderId:" + mOrderId + ")";
    }
}
