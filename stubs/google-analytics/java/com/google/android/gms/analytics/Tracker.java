// Stand-in for Google Analytics (com.google.android.gms.analytics): keeps every hit it was sent,
// each with the parameters set on the tracker at that time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    public final int configResId;
    private final Map<String, String> params = new HashMap<>();
    public final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        sent.add(all);
    }
}
