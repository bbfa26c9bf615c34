/*
 * Implements LogFactory by building a Log4jWrapper that writes through a DefaultLogLayout. Every
 * argument goes straight to the wrapper, whose constructor creates the log directory and starts
 * logging at once.
 */
package com.fm.log.log4j_logger;

import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.interfaces.LogFactory;
import com.fm.log.core.interfaces.LogWrapper;

public class Log4JFactory implements LogFactory {
    @Override
    public LogWrapper createDefaultLogger(String loggerName, String logDirParent, String folder, String filename, LogLevelTypes logLevel, int MaxFileSizeMB, LogSizeType logSizeType, int MaxFilesCount) {

        return new Log4jWrapper(loggerName, logDirParent, folder, filename, logLevel, MaxFileSizeMB, logSizeType, MaxFilesCount, new DefaultLogLayout());
    }
}
