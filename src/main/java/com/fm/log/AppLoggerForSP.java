/*
 * Routes the app's log messages to standard output and to two file loggers, a debug one and a
 * crash one, through one shared instance. init stores brand and version strings that later form
 * logger names and file name prefixes, so it has to run before
 * reCreateLoggersAfterGettingAccessToFileSystem, which builds both loggers through a Log4J-based
 * factory. Loggers start paused: getLogger returns null and file writes are skipped until
 * startLoggers clears the flag. Errors also record the last error message and its time, and the
 * deletion helpers stop the loggers before removing their files.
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

class AppLoggerForSP implements IAppLogger {

    /**
     * The crash logger always uses this level, whatever level is passed for the debug logger.
     */
    private static final LogLevelTypes LOG_FILTER_ALL = LogLevelTypes.DEBUG;

    private static final int LOG_MAX_FILE_SIZE_MB = 1; // size in MB
    private static final int LOG_DEBUG_MAX_FILE_COUNT = 2; // count of FILES
    private static final int LOG_CRASH_MAX_FILE_COUNT = 2; // count of FILES

    // version suffix prefix in log file names, e.g. ".v633"
    private static final String SUFFIX_POINT_V = ".v";

    /**
     * One factory for the whole process; every logger this class creates comes from it.
     */
    private static final LogFactory logFactory = new Log4JFactory();

    private LastErrorInLoggerInfo lastErrorInLoggerInfo = new LastErrorInLoggerInfo();

    /**
     * Starts true, so nothing reaches the file loggers until startLoggers is called; volatile lets
     * getLogger on any thread see pause and start changes without locking.
     */
    private volatile boolean stopped = true;


    /**
     * Static, so they outlive each reCreate call; reCreate stops the old wrapper before replacing
     * it.
     */
    private static LogWrapper debugLogger = null;
    private static LogWrapper crashLogger = null;

    /**
     * Set only by init; until then they are null and every derived name begins with the text
     * "null".
     */
    private static String buildConfigHelperBrandName;
    private static String buildConfigHelperGetVersionNameLastNumberAndroid;
    private static String buildConfigHelperGetVersionCode;

    private static AppLoggerForSP instanse = null;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized AppLoggerForSP getInstance() {
        if (instanse == null) {
            instanse = new AppLoggerForSP();
        }
        return instanse;
    }

    private AppLoggerForSP() {
    }


    /**
     * Overwrites the static strings on each call; loggers that already exist keep their old names,
     * and only later reCreate and delete calls use the new values.
     */
    public void init(String buildConfigHelperBrandNameLoc, String buildConfigHelperGetVersionNameLastNumberAndroidLoc,
                     String buildConfigHelperGetVersionCodeLoc) {

        buildConfigHelperBrandName = buildConfigHelperBrandNameLoc;
        buildConfigHelperGetVersionNameLastNumberAndroid = buildConfigHelperGetVersionNameLastNumberAndroidLoc;
        buildConfigHelperGetVersionCode = buildConfigHelperGetVersionCodeLoc;

    }

    /**
     * Stops the previous debug and crash loggers, if any, and creates
     * new ones writing under 'logDirParent'.
     */
    public void reCreateLoggersAfterGettingAccessToFileSystem(String logDirParent, LogLevelTypes logLevel, boolean android) {

        // Example: brand "app", version code "120" and android false give ver ".v120", so the
        // debug logger is named "app.debug" and its file prefix is "app.debug.v120".
        String ver = makeLoggerVersionSuffix(android);

        String loggerName = getDebugLoggerName();
        String defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);
        // Stopping first lets the old logger close its files before a new one for the same name
        // and directory is created.
        stopLoggerIfNeed(debugLogger);
        debugLogger = logFactory.createDefaultLogger(loggerName,
                logDirParent,
                loggerName, defaultLoggerNameFileShort,
                logLevel,
                LOG_MAX_FILE_SIZE_MB,
                LogSizeType.MB,
                LOG_DEBUG_MAX_FILE_COUNT
        );

        loggerName = getCrashLoggerName();
        defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);
        stopLoggerIfNeed(crashLogger);
        crashLogger = logFactory.createDefaultLogger(loggerName,
                logDirParent,
                loggerName, defaultLoggerNameFileShort,
                LOG_FILTER_ALL,
                LOG_MAX_FILE_SIZE_MB,
                LogSizeType.MB,
                LOG_CRASH_MAX_FILE_COUNT
        );
    }


    /**
     * Locks on the wrapper itself, so this stop cannot interleave with other code that
     * synchronizes on the same object.
     */
    private void stopLoggerIfNeed(LogWrapper logger) {
        if (logger != null) {
            synchronized (logger) {
                logger.stop();
            }
        }
    }


    /**
     * True only when a debug logger exists and its directory is present on disk; the files inside
     * are not examined.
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

    public String getSpamLoggerName() {
        return buildConfigHelperBrandName + ".spam";
    }


    /**
     * True when the debug logger reports at least one file; what counts as a file is decided by
     * the wrapper's getFiles.
     */
    public boolean existsRealLogFilesInFS() {
        String[] debugLogFiles = debugLogger == null ? null : debugLogger.getFiles();
        return debugLogFiles != null && debugLogFiles.length > 0;
    }

    /**
     * Android builds use the last number of the version name, other builds the version code; both
     * get the ".v" prefix.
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
     * Returns the logger of the given type, or null while loggers are paused
     * or when no logger exists for the type.
     */
    public LogWrapper getLogger(LoggerType type) {
        // While paused, every type yields null, so callers skip their file writes.
        if (stopped) {
            return null;
        }


        switch (type) {

            case DEBUG_LOGGER_TYPE: {
                return debugLogger;
            }
            case CRASH_LOGGER_TYPE: {
                return crashLogger;
            }

            // No audio or spam logger is ever created here, so these two types always yield null.
            case AUDIO_LOGGER_TYPE: {
                return null;
            }

            case SPAM_LOGGER_TYPE: {
                return null;
            }

        }

        return null;
    }


    /**
     * Joins the message and the throwable's message without a stack trace, e.g. "Save
     * failed\nThrowable: disk full".
     */
    public static String getExceptionWithoutStack(String message, Throwable t) {
        return message + "\nThrowable: " + getExceptionMessage(t);
    }


    /**
     * Never returns null: a null throwable, or one with an empty localized message, gives a fixed
     * placeholder text.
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


    /**
     * Overwrites the previous record; only the most recent error and its time in milliseconds are
     * kept.
     */
    private void saveLastError(String err) {
        lastErrorInLoggerInfo.setLastError(err);
        lastErrorInLoggerInfo.setLastErrorTime(System.currentTimeMillis());
    }


    /**
     * Prints the full stack to stdout even while paused, stores a stackless summary as the last
     * error, then logs at ERROR to the debug logger if it is running.
     */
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

    /**
     * getLogger always returns null for the audio type, so only the stdout print takes effect.
     */
    public void infoForAudioOrderLog(String tag, String msg, Throwable tr) {
        String trowableAsStr = getConvertUtils().convertThrowableToString(tr);
        String errMessage = tag + "\n" + msg + "\n" + trowableAsStr;

        System.out.println(errMessage);

        LogWrapper logger = getLogger(LoggerType.AUDIO_LOGGER_TYPE);

        if (logger != null) {
            logger.log(LogLevelTypes.ERROR, tag + ": " + msg, tr);
        }
    }

    /**
     * getLogger returns null for the spam type, so nothing is written anywhere.
     */
    public void infoForSpamLog(String tag, String msg, Throwable tr) {
        LogWrapper logger = getLogger(LoggerType.SPAM_LOGGER_TYPE);

        if (logger != null) {
            logger.log(LogLevelTypes.ERROR, tag + ": " + msg, tr);
        }
    }


    /**
     * Writes to the crash logger, then calls logError, so the error also reaches the debug logger,
     * the last-error record and stdout a second time.
     */
    public void addErrorToCrashLog(String msg, Throwable tr) {

        // The dump section always carries this fixed text; no thread state is collected.
        StringBuilder sbThreadDump = new StringBuilder("EMPTY THREAD DUMP. It's planning action.");

        // msg may be null here; it becomes an empty string for the printed text but is passed
        // unchanged to the crash logger.
        String fullErrMessage = getConvertUtils().convertNullToEmptyString(msg)
                + "\n" + getConvertUtils().convertThrowableToString(tr)
                + "\n THREAD DUMP: \n" + sbThreadDump.toString();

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
     * Static shortcut that goes through the singleton, so it obeys the same pause flag.
     */
    public static void i(String tag, String msg) {
        getInstance().info(tag, msg);
    }

    public void info(String tag, String message) {

        System.out.println(tag + ": " + message);

        LogWrapper logger = getLogger(LoggerType.DEBUG_LOGGER_TYPE);

        if (logger == null) {
            return;
        }

        logger.log(LogLevelTypes.INFO, tag + ": " + message);
    }

    protected static void stopAnyLogger(LogWrapper logger) {
        if (logger != null) {
            logger.stop();
        }
    }

    /**
     * Pausing first makes getLogger return null, so new calls stop receiving the wrappers being
     * stopped.
     */
    public void stopAllLoggers() {

        pauseLoggers();

        // stop loggers
        stopAnyLogger(debugLogger);
        stopAnyLogger(crashLogger);
    }

    /**
     * Stops before deleting, because a LoggerWrapper refuses deletion while active; any exception
     * is printed and swallowed.
     */
    public void deleteLogFilesAsSafe() {
        stopAllLoggers();

        deleteLogFilesForAnyLoggerAsSafe(debugLogger);
        deleteLogFilesForAnyLoggerAsSafe(crashLogger);
    }

    /**
     * Passes the current version's file prefixes as exceptions to each logger's deletion; the
     * loggers are not stopped first.
     */
    public void deleteLogFilesExceptCurrent(boolean android) {

        deleteLogFileExceptCurrentByLoggerName(debugLogger, getDebugLoggerName(), android);
        deleteLogFileExceptCurrentByLoggerName(crashLogger, getCrashLoggerName(), android);
    }

    protected static void deleteLogFileExceptCurrentByLoggerName(LogWrapper loggerLoc,
                                                                 String loggerName, boolean android) {
        List<String> filterList = new ArrayList<String>();
        String ver = makeLoggerVersionSuffix(android);
        String defaultLoggerNameFileShort = getDefaultLoggerNameFileShort(loggerName, ver);
        filterList.add(defaultLoggerNameFileShort);
        // Both the prefix and the prefix plus "_1" are listed, e.g. "app.debug.v120" and
        // "app.debug.v120_1".
        filterList.add(defaultLoggerNameFileShort + "_1");
        deleteLogFilesExceptCurrentForAnyLogger(loggerLoc, filterList);
    }


    /**
     * Catches any Throwable, including the IllegalStateException an active LoggerWrapper throws,
     * and only prints its stack trace.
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
     * Only sets the flag; wrappers stay open and keep their files, so startLoggers resumes them
     * without re-creating anything.
     */
    public void pauseLoggers() {

        synchronized (this) {
            stopped = true;
        }
    }


    public void startLoggers() {

        synchronized (this) {
            stopped = false;
        }
    }


    public LastErrorInLoggerInfo getLastErrorInLoggerInfo() {
        return lastErrorInLoggerInfo;
    }
}
