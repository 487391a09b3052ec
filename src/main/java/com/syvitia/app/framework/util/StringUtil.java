/*
 * String checks: email validity against Android's Patterns.EMAIL_ADDRESS, and a count of
 * non-overlapping occurrences.
 */
package com.syvitia.app.framework.util;

import android.text.TextUtils;
import android.util.Patterns;

public final class StringUtil {

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Counts the non-overlapping occurrences of part in text.
     */
    public static int countOccurrences(String text, String part) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(part)) {
            return 0;
        }
        int count = 0;
        // The search resumes after the whole match, so "aaaa" holds "aa" twice, not three times.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }
}
