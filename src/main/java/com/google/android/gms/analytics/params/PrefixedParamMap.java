/*
 * Wraps a private string map that can be copied out with each key prefixed, or rendered as text
 * through MapFormatter.
 */
package com.google.android.gms.analytics.params;

import com.google.android.gms.analytics.MapFormatter;

import java.util.HashMap;
import java.util.Map;

public final class PrefixedParamMap {

    private Map<String, String> params = new HashMap<>();

    /**
     * Builds a new map on every call, so edits to the result leave params unchanged; for example
     * key "cd" with prefix "x" becomes "xcd".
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
