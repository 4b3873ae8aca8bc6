/*
 * Wraps a caller-supplied message and cause exception into an AptError2, always with code 0.
 */
package com.braviria.internal;

public final class ChainedException extends AptError2 {
    public ChainedException(String message, Exception cause) {
        super(0, message, cause);
    }
}
