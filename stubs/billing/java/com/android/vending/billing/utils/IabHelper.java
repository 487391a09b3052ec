// Stand-in for Google Play In-app Billing v3 (the IabHelper sample utilities, talking to the Play
// Store app). There is no store here: the user owns nothing, and a purchase flow ends without
// payment (user cancelled). Only test code, through this package's PAID switch, makes a flow end
// paid; such a purchase carries the token ReceiptSigner gives and stays owned. As the sample does,
// a purchase is accepted only if the app's base64 public key is a usable RSA key.
package com.android.vending.billing.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;

import com.pelrabex.vpn.backend.ReceiptSigner;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Set by test code only: the next purchase flows end paid. */
    static boolean paid;
    /** The purchases the device's user owns, shared by every helper. */
    static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    private final Context context;
    private final String base64PublicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                if (keyUsable()) {
                    inventory.purchases.addAll(owned);
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Fragment fragment, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) throws IabAsyncInProgressException {
        post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                    return;
                }
                Purchase purchase = new Purchase();
                purchase.itemType = ITEM_TYPE_SUBS;
                purchase.orderId = "GPA.0000-" + (++orders);
                purchase.packageName = context.getPackageName();
                purchase.sku = sku;
                purchase.purchaseTime = System.currentTimeMillis();
                purchase.developerPayload = extraData;
                purchase.token = ReceiptSigner.sign(purchase.orderId, sku, purchase.purchaseTime);
                if (!keyUsable()) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku), purchase);
                    return;
                }
                owned.add(purchase);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        });
    }

    /** Results come straight to the listeners here, never through an activity result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        post(new Runnable() {
            @Override
            public void run() {
                owned.remove(purchase);
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku));
            }
        });
    }

    public void dispose() {
        disposed = true;
    }

    private boolean keyUsable() {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            return true;
        } catch (Exception e) {
            if (debug) {
                Log.e("IabHelper", "Invalid key specification: " + e);
            }
            return false;
        }
    }

    private void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    task.run();
                }
            }
        });
    }
}
