/*
 * Formats times with fixed English-locale patterns so the digits stay Western. In a right-to-left
 * layout, format puts a direction mark in front of the text.
 */
package com.syvitia.app.framework.util;

import com.android.support.layout.LayoutCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtils {

    private static final SimpleDateFormat ymdFormat         = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
    private static final SimpleDateFormat ymdSlashFormat    = new SimpleDateFormat("yyyy/M/d", Locale.ENGLISH);
    private static final SimpleDateFormat hourMinuteFormat  = new SimpleDateFormat("H:mm", Locale.ENGLISH);
    private static final SimpleDateFormat monthDayFormat    = new SimpleDateFormat("M-d", Locale.ENGLISH);

    public static String format(long time, SimpleDateFormat fmt) {

        // SimpleDateFormat.format(Object) takes the autoboxed Long as epoch milliseconds.
        String date = fmt.format(time);

        if (LayoutCompat.isRtl()) {
            // In a right-to-left locale a left-to-right mark (U+200E) is put in front so the digits
            // keep their order inside right-to-left text.
            return '\u200E' + date;
        } else {
            return date;
        }
    }

    public static String today() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so 1 is added; no part is zero-padded, so month 0 and
        // day 5 give "-1-5".
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE);
    }

    public static String formatDay(long time){
        // Unlike the shared formatters, this pattern zero-pads the month and day, and a new
        // formatter is made on each call.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar c = Calendar.getInstance();
        // time is given in seconds
        c.setTimeInMillis(time*1000L);
        return fmt.format(c.getTime());
    }
}
