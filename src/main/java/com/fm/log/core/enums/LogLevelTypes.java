/*
 * Log levels, from most verbose DEBUG through to OFF.
 */
package com.fm.log.core.enums;

public enum LogLevelTypes {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF
}
