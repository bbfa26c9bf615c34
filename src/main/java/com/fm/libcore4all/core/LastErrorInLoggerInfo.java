package com.fm.libcore4all.core;

/**
 * The last error a logger recorded: its text and its time in milliseconds.
 */
public class LastErrorInLoggerInfo {

    private volatile String lastError;
    private volatile long lastErrorTime;

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public long getLastErrorTime() {
        return lastErrorTime;
    }

    public void setLastErrorTime(long lastErrorTime) {
        this.lastErrorTime = lastErrorTime;
    }
}
