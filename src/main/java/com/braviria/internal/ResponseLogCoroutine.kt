/*
 * Writes the response half of an HTTP log entry: a status line with the duration, the headers
 * redacted through the HttpLogger, and then the body text or an END marker saying why the body was
 * left out. Whatever was built is trimmed and appended in finally to the buffer that logRequest
 * stored under CallLogger.logger, and that buffer is then flushed. Early returns and caught errors
 * therefore still emit the partial entry.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import Q3.readText
import v3.HttpResponseData
import y3.charset
import y3.contentType

internal class ResponseLogCoroutine(
  private val logger: HttpLogger,
) {
  suspend operator fun invoke(response: HttpResponseData) {
    val buffer = response.call.attributes[CallLogger.logger]

    val responseBodyBuilder = StringBuilder()

    try {

      val request = response.call.request
      val requestTime = response.requestTime.timestamp
      val responseTime = response.responseTime.timestamp
      // With requestTime 1000 and responseTime 1250, the line reads (250ms).
      val duration = responseTime - requestTime
      val statusCode = response.status
      val responseAddress = request.url
      val responseHeaders = response.headers.entries()

      responseBodyBuilder.append("<-- $statusCode $responseAddress (${duration}ms)")
      responseBodyBuilder.appendLine()

      appendHeaders(responseBodyBuilder, responseHeaders, logger.headersToRedact)

      val body = response.content
      // wait until the body is available before checking its size
      body.awaitContent()
      // Zero readable bytes after awaiting means an empty body, which is logged as a bare END
      // marker.
      if (body.availableForRead <= 0) {
        responseBodyBuilder.append("<-- END HTTP")
        responseBodyBuilder.appendLine()
        return
      }

      // When neither check holds, the body is never read and only the marker is logged.
      if (!hasSupportedContentType(responseHeaders) && !hasIdentityOrGzipEncoding(responseHeaders)) {
        responseBodyBuilder.append("<-- END HTTP (encoded body omitted)")
        responseBodyBuilder.appendLine()
        return
      }

      val charset = response.contentType()?.charset() ?: Charsets.UTF_8
      // a body that can't be read as text is logged as binary
      val responseText = try {
        body.readRemaining().readText(charset)
      } catch (e: Throwable) {
        null
      }

      // A failed read (null), empty text, or text that isPlainText rejects all take the binary
      // branch, whose byte count comes from totalBytesRead.
      if (responseText.isNullOrEmpty() || !isPlainText(responseText)) {
        responseBodyBuilder.append("<-- END HTTP (binary ${body.totalBytesRead}-byte body omitted)")
        responseBodyBuilder.appendLine()
        return
      }

      responseBodyBuilder.appendLine()
      responseBodyBuilder.append(responseText)
      responseBodyBuilder.appendLine()

      responseBodyBuilder.append("<-- END HTTP (${response.content.totalBytesRead}-byte body)")

      responseBodyBuilder.appendLine()
    } catch (e: Throwable) {
      Logger.Tag.NETWORK.logError(e, ObserverFailureMessage(e))
    } finally {
      buffer.text.append(responseBodyBuilder.toString().trim())
      buffer.flush()
    }
  }
}
