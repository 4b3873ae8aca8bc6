/*
 * Lists five log levels, from DEBUG to NONE, and caches their Kotlin entries list.
 */
package log.level;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogLevel2 {
    DEBUG, INFO, WARNING, ERROR, NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
