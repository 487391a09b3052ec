/*
 * Bean for one keyed configuration entry. It holds a display name/value pair, a click name/value
 * pair, a click time and a clickable flag.
 */
package com.pelrabex.vpn.core.module.vpnconnect.model;

public class Config {
    private String key;
    private String showname;
    private String showvalue;
    private String clickname;
    private String clickvalue;
    private int clicktime;
    /**
     * Starts true, so an instance counts as clickable until something sets the flag to false. Gson
     * keeps this default when the JSON omits the field, because the class has a no-arg
     * constructor.
     */
    private boolean isclick=true;
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getShowvalue() {
        return showvalue;
    }

    public void setShowvalue(String showvalue) {
        this.showvalue = showvalue;
    }

    public String getClickname() {
        return clickname;
    }

    public void setClickname(String clickname) {
        this.clickname = clickname;
    }

    public String getClickvalue() {
        return clickvalue;
    }

    public void setClickvalue(String clickvalue) {
        this.clickvalue = clickvalue;
    }

    public int getClicktime() {
        return clicktime;
    }

    public void setClicktime(int clicktime) {
        this.clicktime = clicktime;
    }

    public boolean getIsclick() {
        return isclick;
    }

    public void setIsclick(boolean isclick) {
        this.isclick = isclick;
    }
}
