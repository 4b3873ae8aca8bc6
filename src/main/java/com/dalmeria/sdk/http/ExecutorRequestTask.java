/*
 * Runs an HTTP request on a given Executor by handing it to a shared HttpExecutor, wrapped in a
 * fresh RedirectingRequest with no redirect history.
 */
package com.dalmeria.sdk.http;

import com.dalmeria.sdk.request.HttpRequest2;
import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.transport.ResponseListener;

import java.util.concurrent.Executor;

public final class ExecutorRequestTask extends RequestTask {

  public final HttpExecutor httpExecutor;

  public ExecutorRequestTask(HttpExecutor httpExecutor, Executor executor, HttpRequest2 request, ResponseListener listener) {
    super(executor, request, listener);
    this.httpExecutor = httpExecutor;
  }

  @Override
  public final void execute(HttpRequest3 request, ResponseListener listener) {

    final HttpExecutor e = this.httpExecutor;

    // Starts with null requested and redirect URLs and a redirect count of zero; passing true
    // makes performRequest close the stream and connection once the listener has the response.
    e.performRequest(new RedirectingRequest(request, null, null, e.config), listener, true);
  }
}
