// Stand-in for the Play in-app billing helper's SkuDetails (billing v3 sample): details made from the SKU.
package com.jalvavel.italy.vending.util;

public class SkuDetails {

    private final String mTitle;
    private final String mDescription;
    private final String mPrice = "0,00 €";
    private final String mPriceCurrencyCode = "EUR";

    SkuDetails(String sku) {
        mTitle = sku;
        mDescription = sku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getmPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
