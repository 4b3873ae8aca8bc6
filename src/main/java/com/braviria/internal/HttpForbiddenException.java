/*
 * HTTP error preset to status 403, Forbidden, taking no arguments.
 */
package com.braviria.internal;

public final class HttpForbiddenException extends HttpException {
   public HttpForbiddenException() {
      super(403);
   }
}
