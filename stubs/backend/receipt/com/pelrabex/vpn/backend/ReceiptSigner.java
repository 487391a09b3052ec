package com.pelrabex.vpn.backend;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Google Play's purchase signature, shared by the billing stand-in and the backend
 * stand-in: a paid purchase's token is the HMAC-SHA256 (hex) of "orderId|productId|purchaseTime"
 * under KEY. The billing stand-in signs the purchases that test code marks paid; the backend
 * accepts a receipt only if its purchaseToken verifies.
 */
public final class ReceiptSigner {
    public static final String KEY = "stand-in-billing-receipt-key";

    private ReceiptSigner() {
    }

    public static String sign(String orderId, String productId, long purchaseTime) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            byte[] sum = mac.doFinal((orderId + "|" + productId + "|" + purchaseTime).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : sum) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verify(String orderId, String productId, long purchaseTime, String token) {
        return token != null && sign(orderId, productId, purchaseTime).equals(token);
    }
}
