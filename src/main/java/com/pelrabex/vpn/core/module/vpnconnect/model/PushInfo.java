/*
 * Mutable bean for one push entry. type holds a plain string, and the constants below name four
 * values for it; id and time are ints that default to 0 when absent.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

/**
 * A push, from the uid reply or from a push message; type tells what it is for.
 */
public class PushInfo {
    /**
     * Nothing in this class checks type against these constants, so any other string is kept as
     * is.
     */
    public static final String TYPE_NOTICE = "notice";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_RECYCLE = "recycle";

    private int id;
    private String type;
    private String title;
    private String content;
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
