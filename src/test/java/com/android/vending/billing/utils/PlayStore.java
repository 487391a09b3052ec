package com.android.vending.billing.utils;

import com.pelrabex.vpn.backend.ReceiptSigner;

/** Test-only control of the billing stand-in: whether purchase flows end paid; what the user owns. */
public final class PlayStore {
    private PlayStore() {
    }

    public static void reset(boolean paid) {
        IabHelper.paid = paid;
        IabHelper.owned.clear();
    }

    /** A paid subscription the user owns, as if bought before. */
    public static Purchase own(String sku, String packageName) {
        Purchase p = new Purchase();
        p.itemType = IabHelper.ITEM_TYPE_SUBS;
        p.orderId = "GPA.owned-" + sku;
        p.packageName = packageName;
        p.sku = sku;
        p.purchaseTime = System.currentTimeMillis();
        p.token = ReceiptSigner.sign(p.orderId, sku, p.purchaseTime);
        IabHelper.owned.add(p);
        return p;
    }
}
