package com.pelrabex.vpn.core.module.account.model;

/**
 * Reply of login and register: the user id and the session sign.
 */
public class LoginInfo {
    public String uid;
    public String sign;
}
