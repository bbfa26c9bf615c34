/*
 * FileHandler that appends to rotating files, with the size limit given in megabytes, a fixed
 * level, and a SimpleFormatter when no formatter is passed. close, flush and publish delegate to
 * FileHandler, publish only after a level and filter check.
 */
package com.fm.log.default_logger;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class LoggingHandler extends FileHandler {

    public LoggingHandler(String filenamePattern, Level level, int maxSizeMB, int maxCount, Formatter formatter) throws IOException {
        // The limit is maxSizeMB * 1,024,000 bytes, e.g. 1 gives 1,024,000; int arithmetic
        // overflows above 2097. Append true continues existing files instead of truncating them.
        super(filenamePattern, maxSizeMB * 1000 * 1024, maxCount, true);
        setLevel(level);
        if (formatter == null) {
            formatter = new SimpleFormatter();
        }
        setFormatter(formatter);
    }


    @Override
    public void close() {
        super.close();
    }


    @Override
    public void flush() {
        super.flush();
    }


    @Override
    public void publish(LogRecord record) {

        if (!super.isLoggable(record)) {
            return;
        }

        super.publish(record);
    }

}
