/*
 * Shares one Gson instance to turn values into JSON text and JSON objects back into a Map.
 */
package com.pelrabex.vpn.core.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON text of request parameters and back.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * Gson parses JSON numbers in such a map as Double, so 5 becomes 5.0.
     */
    public static Map<String, Object> parseJson(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
