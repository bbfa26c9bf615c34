/*
 * Common surface of a file logger: locate and delete its files, stop and restart it, and write
 * messages with optional throwables.
 */
package com.fm.log.core.interfaces;

import com.fm.log.core.enums.LogLevelTypes;

import java.io.File;
import java.util.List;

public interface LogWrapper {

    File getLogDir();

    String[] getFiles();

    void deleteFiles();

    void deleteFilesExceptCurrent(List<String> filterList);

    void stop();
    void start();
    void log(LogLevelTypes logLevel, String msg);
    void log(LogLevelTypes logLevel, String msg, Throwable thrown);

}
