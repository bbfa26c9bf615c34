/*
 * Wires up a logger in one call, running init, reCreateLoggersAfterGettingAccessToFileSystem and
 * startLoggers in that order, then returning it as IAppLogger. One method does this for the
 * in-process AppLogger singleton and the other for AppLoggerForSP.
 */
package com.fm.log;

import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.log.core.enums.LogLevelTypes;

public class AppLoggerFactory {

    /**
     * Returns the shared singleton, so calling again re-initializes it and rebuilds its loggers
     * instead of creating a new manager.
     */
    public static IAppLogger createIAppLogger(String logDirParent, LogLevelTypes level, boolean android,
                                              String buildConfigHelperBrandNameLoc,
                                              String buildConfigHelperGetVersionNameLastNumberAndroidLoc,
                                              String buildConfigHelperGetVersionCode) {

        AppLogger appLogger = AppLogger.getInstance();
        appLogger.init(buildConfigHelperBrandNameLoc, buildConfigHelperGetVersionNameLastNumberAndroidLoc, buildConfigHelperGetVersionCode);
        appLogger.reCreateLoggersAfterGettingAccessToFileSystem(logDirParent, level, android);
        appLogger.startLoggers();

        return appLogger;
    }

    /**
     * Runs the same three steps on the instance from AppLoggerForSP.getInstance().
     */
    public static IAppLogger createIAppLoggerForSeparateProcess(String logDirParent, LogLevelTypes level, boolean android,
                                                                String buildConfigHelperBrandNameLoc,
                                                                String buildConfigHelperGetVersionNameLastNumberAndroidLoc,
                                                                String buildConfigHelperGetVersionCode) {

        AppLoggerForSP appLogger = AppLoggerForSP.getInstance();
        appLogger.init(buildConfigHelperBrandNameLoc, buildConfigHelperGetVersionNameLastNumberAndroidLoc, buildConfigHelperGetVersionCode);
        appLogger.reCreateLoggersAfterGettingAccessToFileSystem(logDirParent, level, android);
        appLogger.startLoggers();

        return appLogger;
    }

}
