// Stand-in for Google Analytics (com.google.android.gms.analytics): writes a parameter map as text.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public final class MapFormatter {
    private MapFormatter() {
    }

    /** "key=value" pairs in key order, joined by ", ". */
    public static String format(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
