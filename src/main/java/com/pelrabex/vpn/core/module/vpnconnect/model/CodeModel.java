package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * The code and message every reply of the API carries.
 */
public class CodeModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
