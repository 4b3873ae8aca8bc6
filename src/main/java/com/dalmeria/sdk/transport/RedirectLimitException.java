/*
 * Signals that a redirect chain reached its limit, using code 703.
 */
package com.dalmeria.sdk.transport;

public final class RedirectLimitException extends NetworkException {
  public RedirectLimitException() {
    super(703, "redirect count to many, limit count is 10");
  }
}
