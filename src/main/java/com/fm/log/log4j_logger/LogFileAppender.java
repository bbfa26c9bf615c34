/*
 * Extends log4j's RollingFileAppender. It takes a size limit counted in KB or MB and places the
 * backup index before the extension.
 */
package com.fm.log.log4j_logger;

import com.fm.libcore4all.core.enums.LogSizeType;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.ErrorCode;

/**
 * Appends to "<prefix>.<fileType>" and rolls it over to "<prefix>_1.<fileType>",
 * "<prefix>_2.<fileType>" and so on, newest first. maxFilesCount counts the current file too, so
 * with 1 the file just starts over.
 */
public class LogFileAppender extends RollingFileAppender {

    private final String fileType;

    public LogFileAppender(Layout layout, String fileName, int maxFileSize, LogSizeType logSizeType,
                           int maxFilesCount, String fileType) throws IOException {
        super(layout, fileName);
        this.fileType = fileType;
        // Example: 1 with KB gives 1024 bytes; the long factor keeps large MB counts from
        // overflowing int.
        setMaximumFileSize(maxFileSize * (logSizeType == LogSizeType.KB ? 1024L : 1024L * 1024L));
        // Backups exclude the current file, so 3 files means backup indexes 1 and 2.
        setMaxBackupIndex(maxFilesCount - 1);
    }

    private File getBackupFile(int index) {
        // Strips "." plus fileType from the end, so fileName must end with it: roll.log with log
        // gives roll, then roll_2.log.
        String prefix = fileName.substring(0, fileName.length() - fileType.length() - 1);
        return new File(prefix + "_" + index + "." + fileType);
    }

    @Override
    public void rollOver() {
        closeFile();
        if (maxBackupIndex > 0) {
            // Drops the oldest backup, then shifts the rest up from the highest index down so no
            // rename lands on an existing file; the current file becomes _1.
            getBackupFile(maxBackupIndex).delete();
            for (int i = maxBackupIndex - 1; i >= 1; i--) {
                getBackupFile(i).renameTo(getBackupFile(i + 1));
            }
            new File(fileName).renameTo(getBackupFile(1));
        }
        try {
            // Reopens the same name with append false, so writing starts on an empty file.
            setFile(fileName, false, bufferedIO, bufferSize);
        } catch (IOException e) {
            errorHandler.error("rollOver of " + fileName + " failed", e, ErrorCode.FILE_OPEN_FAILURE);
        }
    }
}
