/*
 * Maps log levels to switch case numbers so a switch over LogLevel works by array lookup on the
 * ordinal.
 */
package com.braviria.internal;

import logging.LogLevel;

public abstract class LogLevelMap {
    // Case numbers of the log levels, indexed by ordinal.
    public static final int[] $SwitchMap$logging$LogLevel;

    static {
        int[] mapping = new int[LogLevel.values().length];
        // Each assignment is guarded because a constant missing at runtime throws
        // NoSuchFieldError; levels left unset keep 0, which falls to a switch's default branch.
        try {
            mapping[LogLevel.INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$logging$LogLevel = mapping;
    }
}
