/*
 * Keeps one process-wide logger manager that builds four rolling file loggers (debug, crash, audio
 * order, spam) through a Log4J-backed factory and routes messages to them. Calls must come in
 * order: init stores the brand and version strings that name the loggers and their files,
 * reCreateLoggersAfterGettingAccessToFileSystem builds the loggers, and startLoggers clears the
 * stopped flag so getLogger hands them out. The logger fields are static and shared by every
 * caller. Because the stopped flag begins true, messages reach the files only after startLoggers.
 * The delete, pause and stop methods walk the same four loggers.
 */
package com.fm.log;

import com.fm.libcore4all.core.LastErrorInLoggerInfo;
import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.StringUtils;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.enums.LoggerType;
import com.fm.log.core.interfaces.LogFactory;
import com.fm.log.core.interfaces.LogWrapper;
import com.fm.log.log4j_logger.Log4JFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Package-private, so code outside this package normally receives it through AppLoggerFactory,
 * typed as IAppLogger.
 */
class AppLogger implements IAppLogger {

    /**
     * Fixed filter for the crash, audio order and spam loggers, so only the debug logger follows
     * the level passed in by the caller.
     */
    private static final LogLevelTypes LOG_FILTER_ALL = LogLevelTypes.DEBUG;
    /**
     * Per-file size limit, paired with LogSizeType.MB, for the debug, crash and audio order
     * loggers.
     */
    private static final int LOG_MAX_FILE_SIZE_MB = 1;
    private static final int LOG_DEBUG_MAX_FILE_COUNT = 100;
    private static final int LOG_CRASH_MAX_FILE_COUNT = 5;
    private static final int LOG_AUDIO_ORDER_MAX_FILE_COUNT = 100;

    /**
     * The spam logger is sized in KB instead, with a single file of this size.
     */
    private static final int SPAM_LOG_MAX_FILE_SIZE_KB = 100;
    private static final int SPAM_LOG_MAX_FILE_COUNT = 1;

    /**
     * Prefix of the version suffix; with version code "42" the suffix becomes ".v42".
     */
    private static final String SUFFIX_POINT_V = ".v";

    private static final LogFactory logFactory = new Log4JFactory();
    /**
     * Filled by logError through saveLastError with the message and the time it was recorded.
     */
    private volatile LastErrorInLoggerInfo lastErrorInLoggerInfo = new LastErrorInLoggerInfo();
    /**
     * Starts true, so getLogger returns null until startLoggers runs; pauseLoggers and
     * stopAllLoggers set it back.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(true);
    /**
     * Static and null until reCreateLoggersAfterGettingAccessToFileSystem runs; each call of that
     * method replaces all four.
     */
    private static volatile LogWrapper debugLogger = null;
    private static volatile LogWrapper crashLogger = null;
    private static volatile LogWrapper audioOrderLogger = null;
    private static volatile LogWrapper spamLogger = null;
    /**
     * Used to keep some build info
     */
    private static String buildConfigHelperBrandName;
    /**
     * Set only by init; before that, string concatenation turns the null values into the text
     * "null" inside logger and file names.
     */
    private static String buildConfigHelperGetVersionNameLastNumberAndroid;
    private static String buildConfigHelperGetVersionCode;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static volatile AppLogger instanse = null;

    /**
     * Synchronized so concurrent first calls still produce a single instance.
     */
    public static synchronized AppLogger getInstance() {
        if (instanse == null) {
            instanse = new AppLogger();
        }

        return instanse;
    }

    private AppLogger() {
    }

    @Override
    public void init(String buildConfigHelperBrandNameLoc,
                     String buildConfigHelperGetVersionNameLastNumberAndroidLoc,
                     String buildConfigHelperGetVersionCodeLoc) {

        // A null brand becomes an empty string, and case is lowered, so brand "AbC" yields logger
        // names such as "abc.debug".
        buildConfigHelperBrandName = getConvertUtils().convertNullToEmptyString(buildConfigHelperBrandNameLoc).toLowerCase();
        buildConfigHelperGetVersionNameLastNumberAndroid = buildConfigHelperGetVersionNameLastNumberAndroidLoc;
        buildConfigHelperGetVersionCode = buildConfigHelperGetVersionCodeLoc;
    }

    /**
     * Each logger name doubles as its file prefix plus version suffix: brand "abc" with version
     * code "42" on a non-Android build gives debug file name "abc.debug.v42". The debug logger
     * uses the given level and the other three use LOG_FILTER_ALL. The stopped flag is left as it
     * is, so startLoggers is still needed afterwards.
     */
    @Override
    public void reCreateLoggersAfterGettingAccessToFileSystem(String logDirParent, LogLevelTypes logLevel, boolean android) {

        //***** create DEBUG logger ***************************************************************************************//
        String ver = makeLoggerVersionSuffix(android);

        String loggerName = getDebugLoggerName();
        String defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);

        // The previous logger of this kind is stopped before its field is overwritten, so a
        // repeated call does not leave the old one running.
        stopLoggerIfNeed(debugLogger);
        debugLogger = logFactory.createDefaultLogger(loggerName,
                logDirParent,
                loggerName, defaultLoggerNameFileShort, logLevel,
                LOG_MAX_FILE_SIZE_MB, LogSizeType.MB, LOG_DEBUG_MAX_FILE_COUNT);

        //***** create CRASH logger ***************************************************************************************//
        loggerName = getCrashLoggerName();
        defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);

        stopLoggerIfNeed(crashLogger);
        crashLogger = logFactory.createDefaultLogger(loggerName,
                logDirParent,
                loggerName, defaultLoggerNameFileShort, LOG_FILTER_ALL,
                LOG_MAX_FILE_SIZE_MB, LogSizeType.MB, LOG_CRASH_MAX_FILE_COUNT);

        //***** create AUDIO_ORDERS logger ***************************************************************************************//
        loggerName = getAudioOrderLoggerName();
        defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);

        stopLoggerIfNeed(audioOrderLogger);
        audioOrderLogger = logFactory.createDefaultLogger(loggerName,
                logDirParent,
                loggerName, defaultLoggerNameFileShort, LOG_FILTER_ALL,
                LOG_MAX_FILE_SIZE_MB, LogSizeType.MB, LOG_AUDIO_ORDER_MAX_FILE_COUNT);

        //***** create SPAM logger ***************************************************************************************//
        loggerName = getSpamLoggerName();
        defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);

        stopLoggerIfNeed(spamLogger);
        spamLogger = logFactory.createDefaultLogger(loggerName,
                logDirParent,
                loggerName, defaultLoggerNameFileShort, LOG_FILTER_ALL,
                SPAM_LOG_MAX_FILE_SIZE_KB, LogSizeType.KB, SPAM_LOG_MAX_FILE_COUNT);

    }

    private void stopLoggerIfNeed(LogWrapper logger) {
        if (logger != null) {
            synchronized (logger) {
                logger.stop();
            }
        }
    }


    /**
     * True only when a debug logger exists and its directory is present on disk; the stopped flag
     * is not consulted.
     */
    public static boolean isDebugLoggerExists() {
        File debugLogFile = debugLogger == null ? null : debugLogger.getLogDir();
        return debugLogFile != null && debugLogFile.exists();
    }

    private static String getDebugLoggerName() {
        return buildConfigHelperBrandName + ".debug";
    }

    private static String getCrashLoggerName() {
        return buildConfigHelperBrandName + ".crash";
    }

    private static String getAudioOrderLoggerName() {
        return buildConfigHelperBrandName + ".audio_order";
    }

    @Override
    public String getSpamLoggerName() {
        return buildConfigHelperBrandName + ".spam";
    }

    /**
     * Looks at the debug logger alone; a missing logger or a null or empty file list gives false.
     */
    @Override
    public boolean existsRealLogFilesInFS() {
        String[] debugLogFiles = debugLogger == null ? null : debugLogger.getFiles();
        return debugLogFiles != null && debugLogFiles.length > 0;
    }

    /**
     * Android builds use the last number of the version name and other builds use the version
     * code, e.g. code "42" gives ".v42".
     */
    protected static String makeLoggerVersionSuffix(boolean android) {
        String result = SUFFIX_POINT_V + buildConfigHelperGetVersionCode;
        if (android) {
            result = SUFFIX_POINT_V + buildConfigHelperGetVersionNameLastNumberAndroid;
        }

        return result;
    }

    public static String getDefaultLoggerNameFileShort(String loggerName, String ver) {
        return loggerName + ver;
    }

    /**
     * Returns null for every type while stopped, and for any type not matched below, so callers
     * must check for null.
     */
    @Override
    public LogWrapper getLogger(LoggerType type) {

        if (stopped.get()) {
            //if Logger paused it means we should not allow to use it at all.
            return null;
        }

        switch (type) {
            case DEBUG_LOGGER_TYPE:
                return debugLogger;
            case CRASH_LOGGER_TYPE:
                return crashLogger;
        }

        if (type == LoggerType.AUDIO_LOGGER_TYPE) {
            return audioOrderLogger;
        }

        if (type == LoggerType.SPAM_LOGGER_TYPE) {
            return spamLogger;
        }

        return null;
    }

    /**
     * Message "save failed" with an exception whose message is "disk full" gives "save
     * failed\nThrowable: disk full".
     */
    public static String getExceptionWithoutStack(String message, Throwable t) {
        return message + "\nThrowable: " + getExceptionMessage(t);
    }

    /**
     * Falls back to fixed texts when there is no throwable or its localized message is empty.
     */
    public static String getExceptionMessage(Throwable t) {
        if (t == null) {
            return "Throwable is null";
        }
        if (StringUtils.isEmpty(t.getLocalizedMessage())) {
            return "Throwable message is empty";
        }
        return t.getLocalizedMessage();
    }

    private void saveLastError(String err) {
        lastErrorInLoggerInfo.setLastError(err);
        lastErrorInLoggerInfo.setLastErrorTime(System.currentTimeMillis());
    }

    /**
     * Always prints the tag, message and full throwable text to standard output and records the
     * message without a stack as the last error. Only then does it write at ERROR level to the
     * debug logger, and only when the loggers are started.
     */
    @Override
    public void logError(String tag, String msg, Throwable tr) {
        String trowableAsStr = getConvertUtils().convertThrowableToString(tr);
        String errMessage = tag + "\n" + msg + "\n" + trowableAsStr;
        System.out.println(errMessage);
        saveLastError(getExceptionWithoutStack(msg, tr));

        LogWrapper logger = getLogger(LoggerType.DEBUG_LOGGER_TYPE);
        if (logger != null) {
            logger.log(LogLevelTypes.ERROR, tag + ": " + msg, tr);
        }
    }

    @Override
    public void infoForAudioOrderLog(String tag, String msg, Throwable tr) {
        String trowableAsStr = getConvertUtils().convertThrowableToString(tr);
        String errMessage = tag + "\n" + msg + "\n" + trowableAsStr;
        System.out.println(errMessage);

        LogWrapper logger = getLogger(LoggerType.AUDIO_LOGGER_TYPE);
        if (logger != null) {
            logger.log(LogLevelTypes.ERROR, tag + ": " + msg, tr);
        }
    }

    @Override
    public void infoForSpamLog(String tag, String msg, Throwable tr) {
        LogWrapper logger = getLogger(LoggerType.SPAM_LOGGER_TYPE);
        if (logger != null) {
            logger.log(LogLevelTypes.ERROR, tag + ": " + msg, tr);
        }
    }

    /**
     * After the crash logger, it calls logError, so the same error also goes to the debug log and
     * the last error info and is printed to standard output a second time.
     */
    @Override
    public void addErrorToCrashLog(String msg, Throwable tr) {
        StringBuilder sbThreadDump = new StringBuilder("EMPTY THREAD DUMP. It's planning action.");

        String fullErrMessage = getConvertUtils().convertNullToEmptyString(msg) + "\n" +
                getConvertUtils().convertThrowableToString(tr) + "\n" +
                " THREAD DUMP: \n" + sbThreadDump.toString();
        System.out.println(fullErrMessage);

        LogWrapper logger = getLogger(LoggerType.CRASH_LOGGER_TYPE);
        if (logger != null) {
            logger.log(LogLevelTypes.ERROR, msg, tr);
        }

        logError("", msg, tr);
    }

    protected static ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }


    /**
     * Static shortcut that routes through the singleton's info method.
     */
    public static void i(String tag, String msg) {

        getInstance().info(tag, msg);
    }

    /**
     * Always echoes to standard output, and writes to the debug logger at INFO level only while
     * the loggers are started.
     */
    @Override
    public void info(String tag, String message) {
        System.out.println(tag + ": " + message);
        LogWrapper logger = getLogger(LoggerType.DEBUG_LOGGER_TYPE);
        if (logger == null) {
            return;
        }

        logger.log(LogLevelTypes.INFO, tag + ": " + message);
    }


    protected static void stopAnyLogger(LogWrapper logger) {
        if (logger == null) {
            return;
        }

        logger.stop();
    }

    protected static void startAnyLogger(LogWrapper logger) {
        if (logger == null) {
            return;
        }
        logger.start();
    }

    /**
     * Stops everything first, which also sets the stopped flag, so the loggers stay stopped
     * afterwards until startLoggers. Each deletion catches its own failure, so one failing logger
     * does not skip the rest.
     */
    @Override
    public void deleteLogFilesAsSafe() {
        stopAllLoggers();

        deleteLogFilesForAnyLoggerAsSafe(debugLogger);
        deleteLogFilesForAnyLoggerAsSafe(crashLogger);

        deleteLogFilesForAnyLoggerAsSafe(audioOrderLogger);
        deleteLogFilesForAnyLoggerAsSafe(spamLogger);
    }

    @Override
    public void deleteLogFilesExceptCurrent(boolean android) {

        deleteLogFileExceptCurrentByLoggerName(debugLogger, getDebugLoggerName(), android);
        deleteLogFileExceptCurrentByLoggerName(crashLogger, getCrashLoggerName(), android);

        deleteLogFileExceptCurrentByLoggerName(audioOrderLogger, getAudioOrderLoggerName(), android);
        deleteLogFileExceptCurrentByLoggerName(spamLogger, getSpamLoggerName(), android);
    }

    /**
     * Keeps two names, the base and the base plus "_1", e.g. "abc.debug.v42" and
     * "abc.debug.v42_1". Which files match them is decided by the wrapper.
     */
    protected static void deleteLogFileExceptCurrentByLoggerName(LogWrapper loggerLoc, String loggerName, boolean android) {

        List<String> filterList = new ArrayList<>();

        String ver = makeLoggerVersionSuffix(android);
        String defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);

        filterList.add(defaultLoggerNameFileShort);
        filterList.add(defaultLoggerNameFileShort + "_1");

        deleteLogFilesExceptCurrentForAnyLogger(loggerLoc, filterList);
    }

    /**
     * Catches any Throwable and only prints its stack trace.
     */
    protected static void deleteLogFilesForAnyLoggerAsSafe(LogWrapper logger) {
        try {
            if (logger != null) {
                logger.deleteFiles();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    protected static void deleteLogFilesExceptCurrentForAnyLogger(LogWrapper logger, List<String> filterList) {
        try {
            if (logger != null) {
                logger.deleteFilesExceptCurrent(filterList);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only flips the flag; the underlying loggers keep running, but getLogger now returns null, so
     * writes made through this class are dropped.
     */
    @Override
    public void pauseLoggers() {
        stopped.set(true);
    }

    /**
     * Clears the flag before starting each non-null logger.
     */
    public void startLoggers() {
        stopped.set(false);

        startAnyLogger(debugLogger);
        startAnyLogger(crashLogger);

        startAnyLogger(audioOrderLogger);
        startAnyLogger(spamLogger);
    }

    /**
     * Pauses first so getLogger stops handing out loggers, then stops each non-null one.
     */
    @Override
    public void stopAllLoggers() {
        pauseLoggers();

        stopAnyLogger(debugLogger);
        stopAnyLogger(crashLogger);

        stopAnyLogger(audioOrderLogger);
        stopAnyLogger(spamLogger);
    }

    /**
     * Returns the shared field itself, which logError keeps updating.
     */
    public LastErrorInLoggerInfo getLastErrorInLoggerInfo() {
        return lastErrorInLoggerInfo;
    }


    //TEST
    protected StringBuilder createBigStrToTest() {
        // Builds 500 lines of 100 numbered segments each, a large test message.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            if (sb.length() > 0) {
                sb.append("\n");
            }

            sb.append("str_" + i + ": ");
            for (int j = 0; j < 100; j++) {
                sb.append("[" + j + "]_0123456789");
            }
            sb.append(" end of string");
        }

        return sb;
    }
}
