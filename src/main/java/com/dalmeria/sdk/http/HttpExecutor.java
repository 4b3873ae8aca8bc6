/*
 * Performs one HTTP request synchronously on the calling thread and reports the outcome to a
 * ResponseListener. performRequest first checks stored consent, then tags the thread's traffic and
 * opens a ConnectionAttempt. From there it follows a redirect by calling itself with a new
 * RedirectingRequest, hands an accepted body to onResponse, or builds a ResponseCodeException for
 * onError. Any throwable is mapped to a NetworkException with code 700, 701 or 702. The traffic
 * tag is cleared on the redirect, normal and error exits.
 */
package com.dalmeria.sdk.http;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.dalmeria.sdk.common.ConsentUtils;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.response.HttpResponse;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.transport.RedirectLimitException;
import com.dalmeria.sdk.transport.ResponseCodeException;
import com.dalmeria.sdk.transport.ResponseListener;
import com.dalmeria.sdk.util.IoUtils;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

/**
 *  Http Executor
 */
public final class HttpExecutor {

  /**
   * Used only to read the stored consent before each request.
   */
  public final Context context;
  public final ClientConfig config;


  public HttpExecutor(Context context, ClientConfig config) {
    this.context = context;
    this.config = config;
  }

  /**
   * When closeStreamAfterResponse is false, a successful response leaves the body stream and
   * connection open for the listener's consumer to close; an error response or a reported
   * exception closes them regardless.
   */
  public final void performRequest(final RedirectingRequest r, final ResponseListener listener, boolean closeStreamAfterResponse) {

    // missing coppa consent
    if (ConsentUtils.getStatus(ConsentUtils.readConsent(context), 2) == 2) {

      // The listener sees code 900; no connection is made and the traffic tag has not been set
      // yet, so nothing needs clearing.
      final NetworkException reason = new NetworkException(900, "miss coppa consent.");

      listener.onError(r.request, reason);

      return;
    }

    // tag this thread's network traffic.
    TrafficStats.setThreadStatsTag(9999000);

    InputStream stream = null;
    ConnectionAttempt attempt = null;

    try {

      attempt = new ConnectionAttempt(r);

      // result may be null; then no progress is reported and the redirect check is skipped, going
      // straight to the success test.
      final ConnectionResult result = attempt.execute();

      if (result != null) {
        listener.onProgress(r.request, result.progress);

        // redirect flow.
        if (result.status == 0) {

          // When redirect() refuses because redirectCount is above 10, the RedirectLimitException
          // is swallowed and the current response is judged as it is.
          if (result.redirectUrl != null) {

            try {

              final RedirectingRequest redirectedRequest = r.redirect(result.redirectUrl);

              // drop the Accept-Encoding values before following the redirect
              if (r.acceptGzip) {
                // The redirected request shares the same HttpRequest3, so clearing this set
                // (creating an empty one if absent) affects the next hop too.
                Set set = (Set) r.request.headers.get("Accept-Encoding");
                if (set == null) {
                  set = new HashSet<>();
                  r.request.headers.put("Accept-Encoding", set);
                }
                set.clear();
              }

              // again apply this request.
              performRequest(redirectedRequest, listener, closeStreamAfterResponse);

              // The recursive call has already reported to the listener, so this connection is
              // only closed and the tag cleared; stream is still null here.
              attempt.connection.disconnect();
              TrafficStats.clearThreadStatsTag();

              return;

            } catch (RedirectLimitException limitException) {
              // nothing to do.
            }
          }

        }
        // 不需要重定向，继续。。
      }


      final boolean failed;

      // The listener decides acceptance, by default any code from 200 to 299.
      if (listener.isSuccess(r.request, attempt.responseCode)) {

        final InputStream is = attempt.connection.getInputStream();

        // Decompresses only when the server declared gzip and this request asked for it.
        stream = attempt.gzipEncoded && attempt.request.acceptGzip ? new GZIPInputStream(is) : is;

        final HttpResponse response = new HttpResponse(stream, attempt.contentLength);

        listener.onResponse(r.request, listener.transformResponse(response));

        failed = false;

      } else {

        // Prefers the result's message and falls back to the error stream body; e.g. code 404 with
        // body "not found" yields "not found, responseCode is 404, validate fail.".
        String errorMsg = result != null ? result.message : null;

        stream = attempt.connection.getErrorStream();

        // Read the error from the response stream.
        if (android.text.TextUtils.isEmpty(errorMsg)) {
          errorMsg = IoUtils.readString(stream);
        }

        final StringBuilder errorException = new StringBuilder();

        if (!android.text.TextUtils.isEmpty(errorMsg)) {
          errorException.append(errorMsg).append(", ");
        }

        errorException.append("responseCode is ").append(attempt.responseCode).append(", validate fail.");

        final ResponseCodeException reason = new ResponseCodeException(attempt.responseCode, errorException.toString());

        listener.onError(r.request, reason);

        failed = true;
      }

      // a failed response is always closed, a successful one only when asked to
      if (closeStreamAfterResponse || failed) {
        IoUtils.closeQuietly(stream);
        attempt.connection.disconnect();
      }

    } catch (Throwable ce) {

      try {

        int errorCode;

        // Read timeouts map to 702, connect timeouts to 701 and any other throwable to 700,
        // including one thrown from onResponse, so a failing listener also receives onError.
        if (ce instanceof SocketTimeoutException) {

          errorCode = 702;

        } else if (ce instanceof ConnectTimeoutException) {

          errorCode = 701;

        } else {

          errorCode = 700;

        }


        final NetworkException errorException = new NetworkException(errorCode, ce.getMessage());

        listener.onError(r.request, errorException);

      } catch (Throwable e) {
        // If reporting the error itself fails, the stream is closed only when the caller asked for
        // closing, the tag is cleared and the failure propagates.
        if (closeStreamAfterResponse) {
          IoUtils.closeQuietly(stream);
          if (attempt != null) {
            attempt.connection.disconnect();
          }
        }
        TrafficStats.clearThreadStatsTag();
        throw e;
      }

      // After a reported exception the stream and connection are released whatever
      // closeStreamAfterResponse says.
      IoUtils.closeQuietly(stream);
      if (attempt != null) {
        attempt.connection.disconnect();
      }
    }

    TrafficStats.clearThreadStatsTag();
  }

}
