/*
 * Mutable pair of an int image value and a memo string, exposed through getters and setters with
 * no checks.
 */
package com.pelrabex.android.vpnova.model;

public class VipPrivilegeBean {

    private int showImg;
    private String showMemo;

    public int getShowImg() {
        return showImg;
    }

    public void setShowImg(int showImg) {
        this.showImg = showImg;
    }

    public String getShowMemo() {
        return showMemo;
    }

    public void setShowMemo(String showMemo) {
        this.showMemo = showMemo;
    }
}
