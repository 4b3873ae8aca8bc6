/*
 * Keeps the last response and last error delivered to it in public fields, passing responses
 * through unchanged. ResponseListener.DEFAULT is one shared instance, so its fields hold whatever
 * request reported to it last.
 */
package com.dalmeria.sdk.transport;

import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.response.HttpResponse;

/** Captures the response and the error. */
public final class CapturingListener extends ResponseListener {
  public NetworkException error;
  public HttpResponse response;

  @Override
  public final HttpResponse transformResponse(HttpResponse response) {
    return response;
  }

  @Override
  public final void onResponse(HttpRequest3 request, HttpResponse response) {
    this.response = response;
  }

  @Override
  public final void onError(HttpRequest3 request, NetworkException error) {
    this.error = error;
  }

}
