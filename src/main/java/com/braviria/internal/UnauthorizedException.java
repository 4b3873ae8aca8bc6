/*
 * HTTP exception for status 401, built with no message or cause.
 */
package com.braviria.internal;

public final class UnauthorizedException extends HttpException {
    public UnauthorizedException() {
        super(401);
    }
}
