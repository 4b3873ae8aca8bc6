/*
 * Logs outgoing HTTP requests. logRequest writes the method, URL, content type, content length and
 * headers into a TextBuffer, redacting headers through headersToRedact, and stores that buffer on
 * the request under CallLogger.logger, where ResponseLogCoroutine reads it back. The body is then
 * passed through a ByteChannel while a GlobalScope job runs LogResponseBodyLambda over it. When
 * that job completes, the buffer and the captured body text go to ChkbxBinder.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import G3.AttributeKey
import X3.Dispatchers
import X3.GlobalScope
import X3.launch
import io.ktor.utils.io.ByteChannel
import java.util.TreeSet
import http.HttpRequestBuilder
import y3.HttpHeaderNames
import y3.buildUrl
import y3.charset
import z3.OutgoingContent

internal class HttpLogger(val headersToRedact: TreeSet<String>) {

  companion object {
    @JvmField
    val fallbackHandler = NetworkPlugin()

    @JvmField
    val logger = AttributeKey<HttpLogger>("BraviriaLogger")
  }

  suspend fun logRequest(request: HttpRequestBuilder): OutgoingContent? {
    // The cast throws ClassCastException for any body that is not OutgoingContent.
    val outgoingContent = request.body as OutgoingContent
    val logBuffer = TextBuffer().also {
      request.attributes.put(CallLogger.logger, it)
    }
    val method = request.method.value
    val url = request.url.buildUrl()
    val contentLength = outgoingContent.contentLength

    val stringBuilder = StringBuilder()
    stringBuilder.append("--> $method $url")
    stringBuilder.appendLine()

    outgoingContent.contentType?.let { contentType ->
      stringBuilder.appendHeader(HttpHeaderNames.contentType, contentType.toString())
    }

    if (contentLength != null) {
      stringBuilder.appendHeader(HttpHeaderNames.contentLength, contentLength.toString())
    }

    appendHeaders(stringBuilder, request.headers.entries(), headersToRedact)
    appendHeaders(stringBuilder, outgoingContent.headers.entries(), headersToRedact)

    val requestBody = stringBuilder.toString()

    if (requestBody.isNotEmpty()) {
      logBuffer.builder.append(requestBody.trim())
      logBuffer.builder.appendLine()
    }

    if (requestBody.isEmpty()) {
      // the request log is written out only once
      if (logBuffer.isRequestLogged.compareAndSet(false, true)) {
        val requestLog = logBuffer.builder.trim().toString()
        // The text is trimmed before this check, so a buffer holding only whitespace logs nothing.
        if (requestLog.isNotEmpty()) {
          Logger.Tag.NETWORK.log(LogTextMessage(requestLog))
        }
      }
      return null
    }

    val logResponseBody = StringBuilder()

    // A Content-Type of text/plain; charset=ISO-8859-1 yields that charset, while a missing type
    // or a missing charset parameter falls back to UTF-8.
    val charset = outgoingContent.contentType?.charset() ?: Charsets.UTF_8
    val rChannel = ByteChannel()

    val contentCopyingJob = GlobalScope.launch(
      Dispatchers.d(),
      block = LogResponseBodyLambda(
        rChannel,
        charset,
        request,
        logResponseBody,
        outgoingContent
      )
    )

    contentCopyingJob.invokeOnCompletion(
      ChkbxBinder(logBuffer, logResponseBody)
    )

    // Returns writeBody's result for rChannel, the same channel that was handed to the copying
    // job.
    return outgoingContent.writeBody(rChannel)
  }
}
