/*
 * Bean for invite state: a user id, whether an invite applies, an invite code, a get_time value
 * and an invite count.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class VipInvite {
    private String uid;
    private boolean is_invite;
    private String code;
    /**
     * Both ints default to 0 when unset.
     */
    private int get_time;
    private int invite_num;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The is-prefix plus the field name gives the doubled isIs_ in this getter's name.
     */
    public boolean isIs_invite() {
        return is_invite;
    }

    public void setIs_invite(boolean is_invite) {
        this.is_invite = is_invite;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGet_time() {
        return get_time;
    }

    public void setGet_time(int get_time) {
        this.get_time = get_time;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }
}
