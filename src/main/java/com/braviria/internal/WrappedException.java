/*
 * Error with code 0 carrying the given message and cause.
 */
package com.braviria.internal;

public final class WrappedException extends AptError2 {
    public WrappedException(String message, Exception cause) {
        super(0, message, cause);
    }

}
