/*
 * HTTP exception for status 500, built with no message or cause.
 */
package com.braviria.internal;

public final class InternalServerException extends HttpException {
    public InternalServerException() {
        super(500);
    }
}
