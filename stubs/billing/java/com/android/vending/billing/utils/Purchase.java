// Stand-in for Google Play In-app Billing v3 (the IabHelper sample utilities): one purchase as
// Play reports it; token is the purchase token the backend checks.
package com.android.vending.billing.utils;

public class Purchase {
    public String itemType;
    public String orderId;
    public String packageName;
    public String sku;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String token;

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + orderId + " " + sku + " state " + purchaseState;
    }
}
