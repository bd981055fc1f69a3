/*
 * Calendar.add carries over month and year ends, so a month's last day yields the next month's
 * first.
 */
package com.tallatro.maintenance.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the server takes them (yyyy-MM-dd).
 */
public class TimeUtil {
    public static String tomorrowString() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
