package com.pelrabex.vpn.core.httprequest.model;

/**
 * The reply envelope {code, msg, data}. On the wire data is the encrypted String; once decrypted
 * and parsed through TypeTokenTransform it holds the typed payload.
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
