/*
 * Wraps a named java.util.logging Logger so that it writes to rotating files under
 * logDirParent/folder. The constructor records the settings, creates that directory and calls
 * start, which installs a LoggingHandler; stop flushes, closes and removes every handler and sets
 * the stopped flag that the log methods check. Because Logger.getLogger shares one logger per
 * name, two wrappers with the same name share and replace each other's handlers. getFiles and both
 * delete methods work on the directory that getLogDir builds from the stored fields.
 */
package com.fm.log.default_logger;

import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.libcore4all.utils.FilesUtilsAll;
import com.fm.log.core.enums.LogLevelTypes;
import com.fm.log.core.interfaces.LogWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerWrapper implements LogWrapper {

    private final Logger logger;

    private final String loggerName;
    private final String logDirParent;
    private final String folderName;
    private final String fileNamePrefix;
    private final LogLevelTypes logLevel;
    private final int MaxFileSizeMB;
    private final LogSizeType logSizeType;
    private final int MaxFilesCount;
    private final Formatter formatter;

    /**
     * Read by log without locking, while stop and start change it under the object's lock.
     */
    private boolean stopped = false;


    public LoggerWrapper(String loggerName, String logDirParent, String folder,
                         String filename, LogLevelTypes logLevel,
                         int MaxFileSizeMB, LogSizeType logSizeType, int MaxFilesCount,
                         Formatter formatter) {

        // Marked stopped while the fields are set; start clears it once the handler is installed.
        stopped = true;

        this.loggerName = loggerName;
        this.logDirParent = logDirParent;
        this.folderName = folder;
        this.fileNamePrefix = filename;
        this.logLevel = logLevel;
        this.MaxFileSizeMB = MaxFileSizeMB;
        this.logSizeType = logSizeType;
        this.MaxFilesCount = MaxFilesCount;
        this.formatter = formatter;

        // The mkdirs result is ignored; if the directory cannot be created, handler creation fails
        // and is printed in initHandlers.
        getLogDir().mkdirs();

        logger = Logger.getLogger(loggerName);


        start();
    }


    @Override
    public synchronized void stop() {
        stopped = true;
        closeLogHandlers();
    }

    @Override
    public synchronized void start() {
        // stopped becomes false even when initHandlers could not build a handler; records then go
        // to whatever handlers the logger still has.
        initHandlers();

        stopped = false;
    }

    // replaces the logger's handlers with a rotating file handler (level, path, file name, size)
    private void initHandlers() {

        // %g is the FileHandler generation number: prefix "app.debug.v120" with a count of 2 gives
        // app.debug.v120_0.log and app.debug.v120_1.log.
        String filenamePattern = getLogDir().getAbsolutePath() + "/" + fileNamePrefix + "_%g" + ".log";
        LoggingHandler fileHandler = null;
        try {
            fileHandler = new LoggingHandler(filenamePattern,
                    getLogLevel(this.logLevel),
                    this.MaxFileSizeMB, this.MaxFilesCount, formatter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler[] handlers = logger.getHandlers();
        // Old handlers are replaced only when the new one was built, so a failed open leaves the
        // previous setup untouched.
        if (fileHandler != null) {
            for (Handler handler : handlers) {
                handler.close();
                logger.removeHandler(handler);
            }
            logger.addHandler(fileHandler);
            // The logger level matches the handler level, so lower records are dropped before
            // reaching the handler.
            logger.setLevel(getLogLevel(this.logLevel));
        }
    }


    private void closeLogHandlers() {
        Handler[] handlers = logger.getHandlers();
        // Flush and close each sit in their own try, so one failure does not block the other step,
        // the removal or the remaining handlers.
        for (Handler handler : handlers) {
            try {
                handler.flush();
            } catch (Exception e) {
                //NOP
            }
            try {
                handler.close();
            } catch (Exception e) {
                //NOP
            }
            logger.removeHandler(handler);
        }
    }


    @Override
    public void log(LogLevelTypes logLevel, String msg) {

        if (!stopped) {
            logger.log(getLogLevel(logLevel), msg);
        }
    }

    @Override
    public void log(LogLevelTypes logLevel, String msg, Throwable thrown) {

        if (!stopped) {
            logger.log(getLogLevel(logLevel), msg, thrown);
        }
    }

    @Override
    public File getLogDir() {
        String fullPath = logDirParent + File.separator + folderName;

        return new File(fullPath);
    }


    @Override
    public String[] getFiles() {
        File dir = getLogDir();

        // Accepts only regular, non-empty files ending in ".log"; lock files and empty generations
        // are skipped.
        String[] files = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".log")) {
                    File file = new File(dir, filename);
                    return (file.isDirectory() == false) && (file.length() > 0);
                }
                return false;
            }
        });

        // list returns null when the directory is missing or unreadable, and that null is passed
        // on to the caller.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i] = dir.getAbsolutePath() + "/" + files[i];
            }
        }
        return files;
    }

    @Override
    public synchronized void deleteFiles() throws IllegalStateException {

        // Files may only be removed after stop, once the handlers no longer hold them open.
        if (!stopped) {
            throw new IllegalStateException("call deleteFiles on active logger");
        }

        FilesUtilsAll.getInstance().deleteRecursive(getLogDir());
    }


    @Override
    public synchronized void deleteFilesExceptCurrent(List<String> filterList) throws IllegalStateException {
        // Unlike deleteFiles, there is no stopped check; which names are kept is decided by
        // FilesUtilsAll against filterList.
        FilesUtilsAll.getInstance().deleteFolderFilesWithExceptions(getLogDir(), filterList);
    }

    /**
     * DEBUG maps to CONFIG, so FINE and lower records never pass; all five constants have cases,
     * so default is not reached.
     */
    private Level getLogLevel(LogLevelTypes logLevel) {

        switch (logLevel) {
            case OFF: return Level.OFF;
            case ERROR: return Level.SEVERE;
            case WARN: return Level.WARNING;
            case INFO: return Level.INFO;
            case DEBUG: return Level.CONFIG;
            default: return Level.ALL;

        }
    }

}
