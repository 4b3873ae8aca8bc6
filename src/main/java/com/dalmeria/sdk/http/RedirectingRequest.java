/*
 * Carries one request through a chain of redirects. The original HttpRequest3 and config stay the
 * same, while each hop gets a new instance holding the target URL and an incremented hop count.
 * redirect() enforces the hop limit by throwing RedirectLimitException, which performRequest
 * catches to stop following.
 */
package com.dalmeria.sdk.http;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.transport.RedirectLimitException;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stuff to carry around between iterations.
 */
public final class RedirectingRequest {
  public final HttpRequest3 request;
  /**
   * Copied unchanged to every hop.
   */
  public URL requestedUrl;
  /** Ensure we stop after too many redirects. */
  public int redirectCount;
  /**
   * Null for the first request; set to the target URL on each hop.
   */
  public final URL redirectUrl;
  public final ClientConfig config;

  public HttpURLConnection connection;

  /**
   * Not copied by redirect(), so each new hop starts with false.
   */
  public boolean acceptGzip = false;

  public RedirectingRequest(HttpRequest3 request, URL requestedUrl, URL redirectUrl, ClientConfig config) {
    this.request = request;
    this.requestedUrl = requestedUrl;
    this.redirectUrl = redirectUrl;
    this.config = config;
  }

  /**
   * Creates the request that follows a redirect to the given URL.
   */
  public final RedirectingRequest redirect(URL url) throws RedirectLimitException {

    // Counts 0 through 10 may still redirect, so a chain follows at most 11 redirects; at count 11
    // the exception is thrown.
    if (redirectCount > 10) {
      throw new RedirectLimitException();
    }

    final RedirectingRequest request1 = new RedirectingRequest(request, requestedUrl, url, config);

    request1.redirectCount = redirectCount + 1;

    return request1;
  }


  @Override
  public final String toString() {

    final StringBuilder summary = new StringBuilder();

    // request.url is always the original request's URL, so a hop shows it next to its own target
    // and count.
    if (this.redirectUrl != null) {
      summary.append("originUrl=");
      summary.append(request.url);
      summary.append(", redirectURL=");
      summary.append(redirectUrl);
      summary.append(", redirectCount=");
      summary.append(redirectCount);
    } else {
      summary.append("requestUrl=");
      summary.append(request.url);
    }

    return summary.toString();
  }
}
