/*
 * Turns each log4j event into two lines: a header with the event time, the level name and a dashed
 * rule, then the message text, each line ended by a newline. The date is formatted through
 * ConvertUtils, obtained from a getter that subclasses can override.
 */
package com.fm.log.log4j_logger;

import com.fm.libcore4all.utils.ConvertUtils;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

public class DefaultLogLayout extends SimpleLayout {


    private static final String RECORD_SEPARATOR = "-------------------------------------------------------------------------------------";
    private static final String LINE_SEPARATOR = "\n";

    public static String getLevelCode(Level level) {
        return level.toString();
    }

    public String format(LoggingEvent event) {
        StringBuilder sb = new StringBuilder();

        Date eventDate = new Date(event.timeStamp);
        // The event's epoch timestamp is wrapped in a Date and printed day-first with millisecond
        // precision.
        String dateAsStr = getConvertUtils().convertDateToStr(eventDate, "dd.MM.yyyy HH:mm:ss.SSS");
        sb.append(dateAsStr);

        sb.append(" ").append(getLevelCode(event.getLevel())).append(": ").append(RECORD_SEPARATOR);
        sb.append(LINE_SEPARATOR);

        sb.append(event.getMessage());

        sb.append(LINE_SEPARATOR);

        return sb.toString();
    }

    protected ConvertUtils getConvertUtils(){
        return ConvertUtils.getInstance();
    }
}
