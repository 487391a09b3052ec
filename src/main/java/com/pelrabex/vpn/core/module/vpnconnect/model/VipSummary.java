/*
 * Aggregates a user's VIP summary in one bean: time totals, sign-in counters, two flags and two
 * configuration maps. It also holds vip and expiry fields that repeat the names used in
 * WealthInfo. Every member is a plain field with a getter and setter, and no logic is shared
 * between them.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

import java.util.Map;

public class VipSummary {
    private String uid;
    private boolean is_invite;//b
    private int total_time;//i
    private int remain_time;//i
    private int today_time;//i
    private int sign_today;//i
    private int sign_day;//i
    private boolean click;//b
    private boolean view;//b
    /**
     * The values are untyped Object, so readers must cast each entry. The map is null until set.
     */
    private Map<String,Object> sign_config;//dict
    /**
     * Unlike sign_config, this map holds only string values, and it is also null until set.
     */
    private Map<String, String> config;//dict

    /**
     * The explicit 0 equals Java's default, so vip and vip_expire_time read 0 until set, and so
     * does vip_expire.
     */
    private int vip=0;
    private int vip_expire;
    private int vip_expire_time=0;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
    }

    public int getToday_time() {
        return today_time;
    }

    public void setToday_time(int today_time) {
        this.today_time = today_time;
    }

    public int getSign_today() {
        return sign_today;
    }

    public void setSign_today(int sign_today) {
        this.sign_today = sign_today;
    }

    public int getSign_day() {
        return sign_day;
    }

    public void setSign_day(int sign_day) {
        this.sign_day = sign_day;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public Map<String, Object> getSign_config() {
        return sign_config;
    }

    public void setSign_config(Map<String, Object> sign_config) {
        this.sign_config = sign_config;
    }

    /**
     * Returns the same field as isIs_invite below, so both names always agree.
     */
    public boolean getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(boolean is_invite) {
        this.is_invite = is_invite;
    }

    public boolean isIs_invite() {
        return is_invite;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip_expire() {
        return vip_expire;
    }

    public void setVip_expire(int vip_expire) {
        this.vip_expire = vip_expire;
    }

    public int getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_expire_time(int vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }
}
