/*
 * IOException that carries an HTTP status code, with constructors taking only the code, a message
 * as well, or a message and cause.
 */
package com.braviria.internal;

import java.io.IOException;

public abstract class HttpException extends IOException {
    public final int code;

    public HttpException(int code) {
        this.code = code;
    }

    public HttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
