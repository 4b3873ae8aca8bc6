/*
 * HTTP error preset to status 404, Not Found, taking no arguments.
 */
package com.braviria.internal;

public final class HttpNotFoundException extends HttpException {
   public HttpNotFoundException() {
      super(404);
   }
}
