/*
 * Stateless conversion helpers shared through one eager singleton.
 */
package com.fm.libcore4all.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertUtils {

    private static final ConvertUtils instance = new ConvertUtils();

    public static ConvertUtils getInstance() {
        return instance;
    }

    private ConvertUtils() {
    }

    public String convertNullToEmptyString(String str) {
        return str == null ? "" : str;
    }

    /**
     * The throwable's full stack trace as text, or "" for null.
     */
    public String convertThrowableToString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public String convertDateToStr(Date date, String pattern) {
        // A new SimpleDateFormat on each call means no formatter is shared between threads; the
        // default locale and time zone apply.
        return new SimpleDateFormat(pattern).format(date);
    }
}
