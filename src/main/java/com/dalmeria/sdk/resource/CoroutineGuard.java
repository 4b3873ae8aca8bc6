package com.dalmeria.sdk.resource;

/** A failed download: its code (the HTTP response code, or 700 / 702 as for requests) and cause. */
public final class CoroutineGuard extends Exception {

    public final int code;

    public CoroutineGuard(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
