/*
 * Plain holder for one country record; with Gson, the JSON keys code and ename fill zoneCode and
 * enName.
 */
package com.pelrabex.vpn.core.module.system.model;

import com.google.gson.annotations.SerializedName;

public class Country {
    public String name;
    public String region;
    @SerializedName(value = "code")
    public String zoneCode;
    @SerializedName(value = "ename")
    public String enName;
    public int id = 1;
}
