/*
 * Orders log levels by numeric value, from VERBOSE at 0 up to OFF at 99.
 */
package com.dralanix.uniwebview;

public enum LogLevel2 {

    VERBOSE(0),
    DEBUG(10),
    INFO(20),
    WARNING(50),
    CRITICAL(80),
    OFF(99);

    public final int value;

    LogLevel2(int value) {
        this.value = value;
    }
}
