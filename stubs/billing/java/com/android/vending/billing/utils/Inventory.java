// Stand-in for Google Play In-app Billing v3 (the IabHelper sample utilities): the purchases the
// user owns.
package com.android.vending.billing.utils;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    final List<Purchase> purchases = new ArrayList<>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
