/*
 * Describes one purchasable VIP option as returned in a list by VipApi.loadSvipOptions. It carries
 * a type, an id, prices, a discount label and integer popularity and privilege markers.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class SVipPayInfo {
    private int type;
    private String id;
    /**
     * The prices are boxed Float, so a missing value stays null. Callers must check for null
     * before unboxing or doing arithmetic.
     */
    private Float a_month_price;
    /**
     * The discount is text, not a number, so it cannot be computed from before_price and
     * after_price here.
     */
    private String discount;
    private Float before_price;
    private Float after_price;
    /**
     * These ints default to 0 when unset, so 0 cannot be told apart from an absent value.
     */
    private int popular;
    private int privilege;
    private int own_privilege;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Float getA_month_price() {
        return a_month_price;
    }

    public void setA_month_price(Float a_month_price) {
        this.a_month_price = a_month_price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Float getBefore_price() {
        return before_price;
    }

    public void setBefore_price(Float before_price) {
        this.before_price = before_price;
    }

    public Float getAfter_price() {
        return after_price;
    }

    public void setAfter_price(Float after_price) {
        this.after_price = after_price;
    }

    public int getPopular() {
        return popular;
    }

    public void setPopular(int popular) {
        this.popular = popular;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public int getOwn_privilege() {
        return own_privilege;
    }

    public void setOwn_privilege(int own_privilege) {
        this.own_privilege = own_privilege;
    }
}
