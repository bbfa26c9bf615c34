/*
 * Declares the logger that AppLoggerFactory returns. It has plain, error, crash, audio-order and
 * spam entry points, and it controls the log files and the loggers' lifetime.
 */
package com.fm.libcore4all.core.interfaces;

import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.enums.LoggerType;
import com.fm.log.core.interfaces.LogWrapper;

/**
 * The application logger that AppLoggerFactory hands to callers.
 */
public interface IAppLogger {

    void init(String buildConfigHelperBrandNameLoc,
              String buildConfigHelperGetVersionNameLastNumberAndroidLoc,
              String buildConfigHelperGetVersionCodeLoc);

    void reCreateLoggersAfterGettingAccessToFileSystem(String logDirParent, LogLevelTypes logLevel, boolean android);

    String getSpamLoggerName();

    boolean existsRealLogFilesInFS();

    /**
     * Null when the loggers are paused or stopped, or when that kind was never created, as for
     * audio and spam in the separate-process logger.
     */
    LogWrapper getLogger(LoggerType type);

    void logError(String tag, String msg, Throwable tr);

    void infoForAudioOrderLog(String tag, String msg, Throwable tr);

    void infoForSpamLog(String tag, String msg, Throwable tr);

    void addErrorToCrashLog(String msg, Throwable tr);

    void info(String tag, String message);

    void deleteLogFilesAsSafe();

    void deleteLogFilesExceptCurrent(boolean android);

    void pauseLoggers();

    void stopAllLoggers();
}
