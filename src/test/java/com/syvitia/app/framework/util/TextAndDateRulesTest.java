/*
 * Pins the behaviour of DateUtils and StringUtil. It checks day strings built from epoch seconds
 * in the default time zone, and a left-to-right mark added when the default locale is
 * right-to-left. It also checks an email check and a substring count. Locale and time zone
 * defaults are saved and restored after each test, because both are process-wide.
 */
package com.syvitia.app.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextAndDateRulesTest {

    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void datesAreZeroPaddedFromSecondsAndMarkedLeftToRightInRtl() {
        // UTC is forced so the day printed does not depend on the zone of the machine running the
        // test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // formatDay takes seconds while format takes milliseconds; the second literal is the first
        // times 1000, so both calls name the same instant.
        assertEquals("2024-03-05", DateUtils.formatDay(1709640000L));

        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(new Locale("ar"));
        // Under Arabic the output starts with U+200E, the left-to-right mark, so the digits keep
        // their order in right-to-left text; under English the same call adds nothing.
        assertEquals("\u200E2024/3/5", DateUtils.format(1709640000000L, format));
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("2024/3/5", DateUtils.format(1709640000000L, format));
    }

    @Test
    public void emailChecksAndOccurrenceCount() {
        assertTrue(StringUtil.isValidEmail("ann@mail.example"));
        assertFalse(StringUtil.isValidEmail("ann.mail.example"));
        assertFalse(StringUtil.isValidEmail(""));
        // Four parts joined by three separators give 3, and text without the separator gives 0.
        assertEquals(3, StringUtil.countOccurrences("a@b@c@d", "@"));
        assertEquals(0, StringUtil.countOccurrences("abc", "@"));
    }
}
