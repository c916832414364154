package com.melnelia.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the core's timestamps (seconds since the epoch) for display.
 */
public class DateFormatUtil {

    /**
     * Uses the pattern with the locale of the context's configuration, in the device's time zone.
     */
    public static String formatTimestamp(Context context, long seconds, String pattern) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        // Seconds times 1000 gives milliseconds, e.g. 1700000000 becomes 1700000000000. The
        // multiplication is done in long, so it cannot overflow an int.
        return format.format(new Date(seconds * 1000));
    }
}
