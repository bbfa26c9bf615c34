/*
 * Creates a LogWrapper from logger name, parent directory, subfolder, file name, level, maximum
 * file size with its unit, and number of rotated files.
 */
package com.fm.log.core.interfaces;

import com.fm.libcore4all.core.enums.LogSizeType;
import com.fm.log.core.enums.LogLevelTypes;

public interface LogFactory {

    public abstract LogWrapper createDefaultLogger(String loggerName, String logDirParent, String folder,
                                                   String filename,
                                                   LogLevelTypes logLevel,
                                                   int MaxFileSizeMB, LogSizeType logSizeType,
                                                   int MaxFilesCount);
}
