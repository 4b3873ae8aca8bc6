/*
 * Error carrying an inner code and a message; the wrapping constructor uses code 800 and takes its
 * message from the wrapped throwable.
 */
package com.dalmeria.sdk.transport;

public class NetworkException extends Throwable {

  /**
   * inner error code
   */
  public final int code;

  public String message;

  public Throwable cause;


  public NetworkException(int code, String errorMsg) {
    this.code = code;
    this.message = errorMsg;
  }

  public NetworkException(Throwable t) {

    this.code = 800;

    this.cause = t;

  }

  @Override
  public final String getMessage() {
    // A set cause wins, e.g. wrapping an exception whose message is "x" reports "x" with code 800.
    if (cause != null) return cause.getMessage();
    else return message;
  }

}
