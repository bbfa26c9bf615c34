package com.fm.libcore4all.core.enums;

/**
 * Unit of a log file's size limit: KB is 1024 bytes, MB is 1024 * 1024 bytes.
 */
public enum LogSizeType {
    KB,
    MB
}
