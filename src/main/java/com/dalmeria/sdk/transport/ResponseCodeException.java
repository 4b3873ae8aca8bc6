package com.dalmeria.sdk.transport;

/**
 * Error for a response code that failed validation.
 */
public final class ResponseCodeException extends NetworkException {

  /**
   * The rejected HTTP status becomes the exception's code.
   */
  public ResponseCodeException(final int responseCode, String msg) {
    super(responseCode, msg);
  }
}
