/*
 * Base for request tasks run as a Runnable: run() notifies the listener through onStart, then
 * calls the subclass's execute with the stored request and listener.
 */
package com.dalmeria.sdk.http;

import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.transport.ResponseListener;

import java.util.concurrent.Executor;

public abstract class RequestTask implements Runnable {

  public final Executor executor;

  public final HttpRequest3 request;

  public final ResponseListener listener;

  public RequestTask(Executor executor, HttpRequest3 h, ResponseListener listener) {
    this.executor = executor;
    this.request = h;
    this.listener = listener;
  }

  /**
   * Runs on whatever thread calls run(); the subclasses here block there until the request is
   * reported.
   */
  public abstract void execute(HttpRequest3 request, ResponseListener listener);

  @Override
  public final void run() {
    listener.onStart(request);
    execute(request, listener);
  }
}
