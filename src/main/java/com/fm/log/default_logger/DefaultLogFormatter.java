/*
 * Formats each java.util.logging record as a header line, then the message line, then any stack
 * trace. The header holds the time, the level name and a dash separator.
 */
package com.fm.log.default_logger;

import com.fm.libcore4all.utils.ConvertUtils;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes records in the shape of log4j_logger.DefaultLogLayout, then the thrown stack trace, which
 * a java.util.logging formatter has to write itself.
 */
public class DefaultLogFormatter extends Formatter {

    private static final String RECORD_SEPARATOR = "-------------------------------------------------------------------------------------";
    private static final String LINE_SEPARATOR = "\n";

    @Override
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();

        // Uses the record's own creation time, to the millisecond, not the time of formatting.
        sb.append(getConvertUtils().convertDateToStr(new Date(record.getMillis()), "dd.MM.yyyy HH:mm:ss.SSS"));
        // Level names are java.util.logging's, so an ERROR record prints as SEVERE.
        sb.append(" ").append(record.getLevel().getName()).append(": ").append(RECORD_SEPARATOR);
        sb.append(LINE_SEPARATOR);

        sb.append(formatMessage(record));
        sb.append(LINE_SEPARATOR);

        // Adds nothing when the record has no throwable, since the converter returns empty text
        // for null.
        sb.append(getConvertUtils().convertThrowableToString(record.getThrown()));

        return sb.toString();
    }

    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }
}
