/*
 * Kinds of logger a caller can request from AppLoggerForSP.getLogger.
 */
package com.fm.log.core.enums;

public enum LoggerType {
    DEBUG_LOGGER_TYPE,
    CRASH_LOGGER_TYPE,
    AUDIO_LOGGER_TYPE,
    SPAM_LOGGER_TYPE
}
