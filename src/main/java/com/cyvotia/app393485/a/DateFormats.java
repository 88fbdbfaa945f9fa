package com.cyvotia.app393485.a;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats.
 *
 */
public final class DateFormats {

    /**
     * Standard for use with HTTP requests
     * with the ENGLISH locale.
     */
    public static final DateFormat HTTP_DATE_FORMAT =
        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    /**
     * Standard for use with standardization of date/time format.
     */
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM yyyy h:mm a");
    /**
     * These two formats use the device's default locale, unlike HTTP_DATE_FORMAT.
     */
    private static DateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a");
    private static DateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MM/dd h:mm a");
}
