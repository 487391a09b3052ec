package com.facebook.ads.internal.p;

import org.json.JSONObject;

public class i {
    private final double a;
    private final double b;

    private i(double value, double scale) {
        this.a = value;
        this.b = scale;
    }

    /**
     * Returns null for null JSON, or when value or scale is missing or 0.0. Example:
     * {"value":4.5,"scale":5} keeps 4.5 and 5.0.
     */
    public static i j(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        double optDouble = jSONObject.optDouble("value", 0.0d);
        double optDouble2 = jSONObject.optDouble("scale", 0.0d);
        if (optDouble == 0.0d) {
            return null;
        }
        if (optDouble2 == 0.0d) {
            return null;
        }
        return new i(optDouble, optDouble2);
    }
}
