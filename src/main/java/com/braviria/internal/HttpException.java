package com.braviria.internal;

import java.io.IOException;

/**
 * IOException that carries an HTTP status code; the one-argument form sets no message or cause.
 */
public abstract class HttpException extends IOException {
    public final int code;

    public HttpException(int i) {
        this.code = i;
    }

    public HttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpException(int i, String str, Throwable th) {
        super(str, th);
        this.code = i;
    }
}
