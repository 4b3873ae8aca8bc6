/*
 * Callbacks a request reports to: onStart before execution, onProgress when a connection result
 * exists, then onResponse or onError. isSuccess decides which of the two handles a status code,
 * and transformResponse may replace the body before onResponse.
 */
package com.dalmeria.sdk.transport;

import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.response.HttpResponse;

/**
 * Response listener
 *
 */
public abstract class ResponseListener {

  public void onStart(HttpRequest3 h) {
  }

  public void onProgress(HttpRequest3 h, int progress) {
  }

  public abstract HttpResponse transformResponse(HttpResponse response);

  public abstract void onResponse(HttpRequest3 r, HttpResponse response);

  public abstract void onError(HttpRequest3 h, NetworkException e);

  /** Return true to accept response. */
  public boolean isSuccess(HttpRequest3 h, int responseCode) {
    // Example: 204 is accepted, while 304 and 404 are rejected and reported through onError.
    return responseCode >= 200 && responseCode < 300;
  }

  /**
   * Shared instance, so every request that uses it overwrites its captured fields.
   */
  public static final CapturingListener DEFAULT = new CapturingListener();
}
