/*
 * LogFactory implementation that builds file loggers on java.util.logging: each call returns a new
 * LoggerWrapper with the given name, directory, file prefix, level and rotation limits, formatted
 * by a new DefaultLogFormatter. The wrapper starts itself in its constructor, so this call already
 * creates the directory and opens the log files.
 */
package com.fm.log.default_logger;

import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.interfaces.LogFactory;
import com.fm.log.core.interfaces.LogWrapper;

public class LoggerFactory implements LogFactory {


    public LoggerFactory() {
    }

    /**
     * @param loggerName LOGGER_NAME (example debug_logger)
     * @param logDirParent this is full dir
     * @param filename NAME_PREFIX  (example debug_log)
     */
    @Override
    public LogWrapper createDefaultLogger(String loggerName,
                                          String logDirParent,
                                          String folder,
                                          String filename,
                                          LogLevelTypes logLevel,
                                          int MaxFileSizeMB,
                                          LogSizeType logSizeType,
                                          int MaxFilesCount) {

        // A fresh formatter per logger; the wrapper joins folder under logDirParent to form its
        // log directory.
        return new LoggerWrapper(loggerName, logDirParent, folder,
                filename, logLevel, MaxFileSizeMB, logSizeType, MaxFilesCount,
                new DefaultLogFormatter());
    }

}
