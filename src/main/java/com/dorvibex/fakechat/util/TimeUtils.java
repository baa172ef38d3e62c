/*
 * Formats dates as text in the device locale, building a new SimpleDateFormat per call so no
 * formatter is shared between threads.
 */
package com.dorvibex.fakechat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The time label of a new chat message, e.g. "09:41".
     */
    public static String getCurrentTime() {
        return formatDate(new Date(), "HH:mm");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
