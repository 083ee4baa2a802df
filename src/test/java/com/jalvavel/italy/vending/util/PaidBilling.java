package com.jalvavel.italy.vending.util;

/**
 * Tests only: sets the billing stand-in paid, its purchases carrying the given developer payload,
 * or with null back to unpaid.
 */
public final class PaidBilling {

    private PaidBilling() {
    }

    public static void setPaidPayload(String payload) {
        IabHelper.paidPayload = payload;
    }
}
