/*
 * Provides a Linkify match filter that accepts or rejects phone-number candidates by their length
 * and their use of brackets, and a check that a string parses as a java.net.URL.
 */
package com.syvitia.util;

import android.text.TextUtils;
import android.text.util.Linkify;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkUtils {
    private static SoftReference<Pattern> patternCache[] = new SoftReference[5];
    
    public static Linkify.MatchFilter phoneFilter = new android.text.util.Linkify.MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence text, int start, int end) {
            String phone = text.subSequence(start, end).toString();
            boolean startWith = phone.startsWith("+");
            if (startWith) {
                phone = phone.substring(1);
            }
            // A leading plus is not counted. If removing hyphens and brackets shortens the text,
            // separators are present and 6 to 20 characters are allowed; otherwise 5 to 20.
            if (phone.replaceAll("(-|\\(|\\))", "").length() < phone.length()) {
                if (phone.length() < 6 || phone.length() > 20) {
                    return false;
                }
            } else if (phone.length() < 5 || phone.length() > 20) {
                return false;
            }
            
            Matcher m = Pattern.compile("\\(\\d+\\)").matcher(phone);
            // gs counts the bracketed digit groups found so far, so "(10)123" passes but
            // "(1)(2)34" fails on its second group.
            for (int gs = 0; m.find(); gs++) {
                if (gs == 1) {
                    return false;
                }
            }
            return true;
        }
    };
    
    public static boolean isUrl(String s) {
        if (!TextUtils.isEmpty(s)) {
            
            try {
                // The URL constructor requires a known protocol, so text with no scheme such as
                // http: makes this return false.
                new URL(s);
            } catch (MalformedURLException e) {
                return false;
            }
            
            return true;
        } else {
            return false;
        }
    }
    
}
