/*
 * Defines an error with a fixed message for watching that ended for an unknown reason, passing
 * 10021 and 4 to AptError2.
 */
package com.braviria.internal;

public final class UnfinishedWatchingException extends AptError2 {
    public UnfinishedWatchingException() {
        super("Unfinished watching with unknown reason.", 10021, 4);
    }
}
