/*
 * HTTP exception for status 400, built with no message or cause.
 */
package com.braviria.internal;

public final class BadRequestException extends HttpException {
    public BadRequestException() {
        super(400);
    }
}
