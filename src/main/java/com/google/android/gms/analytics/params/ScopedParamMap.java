/*
 * Holds a private string map that can be rendered through MapFormatter or copied out with a prefix
 * added to every key.
 */
package com.google.android.gms.analytics.params;

import com.google.android.gms.analytics.MapFormatter;

import java.util.HashMap;
import java.util.Map;

public final class ScopedParamMap {

    private Map<String, String> params = new HashMap<>();

    /**
     * Returns a fresh copy on each call, so changes to it do not reach params; key "id" with
     * prefix "p" is stored as "pid".
     */
    public Map<String, String> withPrefix(String prefix) {
        Map<String, String> paramMap = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramMap.put(prefix + entry.getKey(), entry.getValue());
        }
        return paramMap;
    }

    public String toString() {
        return MapFormatter.format(params);
    }
}
