package com.facebook.ads.internal.p;

import org.json.JSONObject;

/**
 * Image descriptor holding the URL, width and height.
 */
public class g {
    public final String a;
    public final int b;
    public final int c;

    private g(String url, int width, int height) {
        this.a = url;
        this.b = width;
        this.c = height;
    }

    /**
     * Null JSON gives null. A missing width or height defaults to 0.
     */
    public static g i(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        String optString = jSONObject.optString("url");
        if (optString == null) {
            return null;
        }
        return new g(optString, jSONObject.optInt("width", 0), jSONObject.optInt("height", 0));
    }
}
