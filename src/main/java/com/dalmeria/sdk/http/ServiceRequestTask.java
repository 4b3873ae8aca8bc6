/*
 * Like ExecutorRequestTask but built with an ExecutorService and a ServiceRequestSpec: execute
 * passes the request to the shared HttpExecutor in a fresh RedirectingRequest and asks for the
 * stream to be closed afterwards.
 */
package com.dalmeria.sdk.http;

import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.request.ServiceRequestSpec;
import com.dalmeria.sdk.transport.ResponseListener;

import java.util.concurrent.ExecutorService;

public final class ServiceRequestTask extends RequestTask {

  public final HttpExecutor httpExecutor;

  public ServiceRequestTask(HttpExecutor httpExecutor, ExecutorService service, ServiceRequestSpec r, ResponseListener listener) {
    super(service, r, listener);
    this.httpExecutor = httpExecutor;
  }

  @Override
  public final void execute(HttpRequest3 request, ResponseListener listener) {

    final HttpExecutor e = this.httpExecutor;

    e.performRequest(new RedirectingRequest(request, null, null, e.config), listener, true);

  }
}
