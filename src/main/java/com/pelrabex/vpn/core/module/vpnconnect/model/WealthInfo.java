/*
 * Six int counters covering a remaining time, an expire/expire_time pair and a
 * vip/vip_expire/vip_expire_time trio. The class is filled by VipApi.loadWealthInfo and also
 * appears inside ServerListInfo.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class WealthInfo {
    /**
     * Every field defaults to 0, so an unset value and a real zero read the same.
     */
    private int remain_time;
    private int expire;
    private int expire_time;
    private int vip;
    private int vip_expire;
    private int vip_expire_time;

    public int getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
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
