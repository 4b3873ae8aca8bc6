package com.dalmeria.sdk.proto2;

import java.io.IOException;

/**
 * Thrown when bytes don't parse as the expected message. {@link #a} carries the part of the
 * message read before the failure.
 */
public class V1_2 extends IOException {

    public Object a;

    public V1_2(String message) {
        super(message);
    }

    public V1_2(Exception cause) {
        super(cause.getMessage(), cause);
    }

    /** The IOException to hand on: the cause when this one wraps another, else this one. */
    public final IOException a() {
        return getCause() instanceof IOException ? (IOException) getCause() : this;
    }

}
