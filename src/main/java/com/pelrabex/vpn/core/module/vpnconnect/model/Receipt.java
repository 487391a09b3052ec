/*
 * Bean for a store purchase. Only orderId and productId have getters; the other five fields have
 * setters only, so code outside the class can fill them but never read them back.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * A store purchase as sent to the server.
 */
public class Receipt {
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    /**
     * An int whose possible values are not defined in this class.
     */
    private int purchaseState;
    private String developerPayload;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
