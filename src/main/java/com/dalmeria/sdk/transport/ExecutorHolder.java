package com.dalmeria.sdk.transport;

import com.dalmeria.sdk.http.HttpExecutor;

/** Static holder for the HTTP executor. */
public abstract class ExecutorHolder {
  /**
   * Static and mutable, and null until some code assigns it.
   */
  public static HttpExecutor executor;
}
