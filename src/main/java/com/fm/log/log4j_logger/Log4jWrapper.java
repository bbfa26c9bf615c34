/*
 * Wraps a named log4j Logger so that it writes to one rolling file under logDirParent/folderName,
 * with start/stop control plus listing and deleting of the log files. The constructor creates the
 * directory and calls start, which swaps in a fresh LogFileAppender and sets the level, while stop
 * removes the appenders. The stopped flag decides whether log calls pass through and whether
 * deleteFiles may run.
 */
package com.fm.log.log4j_logger;

import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.libcore4all.utils.FilesUtilsAll;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.interfaces.LogWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jWrapper implements LogWrapper {
    private final Logger logger;
    private final String logDirParent;
    private final String folderName;
    private final String fileNamePrefix;

    private final LogLevelTypes logLevel;
    private final int MaxFileSizeMB;
    private final LogSizeType logSizeType;
    private final int MaxFilesCount;
    private final Layout layout;

    /**
     * Set false by start and true by stop; the log methods read it without taking the lock.
     */
    private boolean stopped = true;


    public Log4jWrapper(String loggerName, String logDirParent, String folder, String filename, LogLevelTypes logLevel, int MaxFileSizeMB, LogSizeType logSizeType, int MaxFilesCount, Layout layout) {
        this.logDirParent = logDirParent;
        this.folderName = folder;
        this.fileNamePrefix = filename;
        this.logLevel = logLevel;
        this.MaxFileSizeMB = MaxFileSizeMB;
        this.logSizeType = logSizeType;
        this.MaxFilesCount = MaxFilesCount;
        this.layout = layout;
        getLogDir().mkdirs();

        // log4j returns the same Logger for the same name, so wrappers that share a loggerName
        // also share its appenders and level.
        logger = Logger.getLogger(loggerName);
        start();
    }


    public synchronized void stop() {
        stopped = true;
        closeLogAppenders();

    }

    public synchronized void start(){
        initAppenders();
        stopped = false;
    }

    private void initAppenders() {
        String fileType = "log";
        // For example, parent /data, folder logs and prefix app give /data/logs/app.log.
        String fileName = new StringBuilder(getLogDir().getAbsolutePath()).append("/")
                .append(fileNamePrefix).append(".").append(fileType).toString();
        try {
            LogFileAppender appender = new LogFileAppender(layout, fileName,
                    this.MaxFileSizeMB, this.logSizeType, this.MaxFilesCount, fileType);

            // Old appenders are removed only after the new one has been built, so a repeated start
            // leaves a single appender, and an IOException keeps the previous ones attached.
            logger.removeAllAppenders();

            logger.addAppender(appender);
            logger.setLevel(getLogLevel(this.logLevel));
        } catch (IOException ex) {
            // start still clears stopped after this, so later log calls go to whatever appenders
            // the logger still holds.
            ex.printStackTrace();
        }
    }

    private void closeLogAppenders() {
        logger.removeAllAppenders();
    }

    public void log(LogLevelTypes logLevel, String msg) {
        // Messages sent while stopped are dropped here; otherwise the logger's own level still
        // filters them.
        if (!stopped) {
            logger.log(getLogLevel(logLevel), msg);
        }
    }

    public void log(LogLevelTypes logLevel, String msg, Throwable thrown) {
        if (!stopped) {
            logger.log(getLogLevel(logLevel), msg, thrown);
        }
    }

    public File getLogDir() {
        String fullPath = logDirParent + File.separator + folderName;
        return new File(fullPath);
    }

    public String[] getFiles() {
        File dir = getLogDir();

        // get only non-empty *.log files list in logDir
        String[] files = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".log")) {
                    File file = new File(dir, filename);
                    if (!file.isDirectory() && file.length() > 0) {
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });

        // list returns null when the directory is missing or can't be read, and that null is
        // passed back to the caller.
        if (files != null) {

            for (int i = 0; i < files.length; i++) {
                // Names are rewritten in place to absolute paths.
                files[i] = dir.getAbsolutePath() + "/" + files[i];
            }

        }
        return files;

    }

    public synchronized void deleteFiles() throws IllegalStateException {
        // Refuses to run while the logger is active, so callers must call stop first.
        if (!stopped) {
            throw new IllegalStateException("call deleteFiles on active logger");
        }
        FilesUtilsAll.getInstance().deleteRecursive(getLogDir());
    }

    public synchronized void deleteFilesExceptCurrent(List<String> filterList) throws IllegalStateException {
        // Unlike deleteFiles, this runs whether or not the logger is stopped, and filterList is
        // passed through unchanged.
        FilesUtilsAll.getInstance().deleteFolderFilesWithExceptions(getLogDir(), filterList);
    }

    private Level getLogLevel(LogLevelTypes logLevel) {
        // Any constant not listed maps to Level.ALL, and a null argument makes the switch throw a
        // NullPointerException.
        switch (logLevel) {
            case OFF:
                return Level.OFF;
            case ERROR:
                return Level.ERROR;
            case WARN:
                return Level.WARN;
            case INFO:
                return Level.INFO;
            case DEBUG:
                return Level.DEBUG;
            default:
                return Level.ALL;
        }
    }
}
