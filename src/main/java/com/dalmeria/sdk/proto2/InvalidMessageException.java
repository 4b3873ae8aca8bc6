package com.dalmeria.sdk.proto2;

import java.io.IOException;

/**
 * Thrown when bytes don't parse as the expected message. {@link #a} carries the part of the
 * message read before the failure.
 */
public class InvalidMessageException extends IOException {

    public Object a;

    public InvalidMessageException(String message) {
        super(message);
    }

    public InvalidMessageException(Exception cause) {
        super(cause.getMessage(), cause);
    }

    /** The IOException to hand on: the cause when this one wraps another, else this one. */
    public final IOException a() {
        return getCause() instanceof IOException ? (IOException) getCause() : this;
    }

    /** Records the partly read message; returns this exception. */
    public final InvalidMessageException a(Object message) {
        this.a = message;
        this.unfinishedMessage = message;
        return this;
    }

    // Under the readable names of the second generated-code dialect.

    /** The part of the message read before the failure. */
    public Object unfinishedMessage;

    public final IOException unwrap() {
        return a();
    }

    public final IOException unwrapIOException() {
        return a();
    }

    public final IOException asProtoException() {
        return a();
    }

    public final IOException buildException() {
        return a();
    }

    public final IOException toIOException() {
        return a();
    }

}
