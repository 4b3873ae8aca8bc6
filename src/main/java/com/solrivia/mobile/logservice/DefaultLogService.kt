/*
 * Sends log events to a remote endpoint over HTTP without blocking the caller. Each send wraps one
 * event in a list, serializes it to JSON, gzips the UTF-8 bytes and posts them from a background
 * coroutine on the IO dispatcher. The scope and client are used until cleanup cancels the scope
 * and closes the client.
 */
package com.solrivia.mobile.logservice

import com.solrivia.mobile.ServerEndpoint
import com.solrivia.mobile.legacy.LogUtil
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Default log service implementation that sends log events via HTTP.
 */
class DefaultLogService @Inject constructor(
  private val json: Json,
) : LogService {
  /**
   * SupervisorJob keeps one failed upload from cancelling the scope and with it later uploads.
   */
  private val coroutineScope: CoroutineScope =
    CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))
  private val httpClient: HttpClient = HttpClient(Android) {
    install(ContentNegotiation) {
      json()
    }
  }

  private fun compressGzip(data: String): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // use closes the GZIP stream before the buffer is read, which flushes the compressed data and
    // writes the gzip trailer; reading inside the block would give a truncated archive.
    GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream: GZIPOutputStream ->
      gzipOutputStream.write(data.toByteArray(Charsets.UTF_8))
    }
    return byteArrayOutputStream.toByteArray()
  }

  private fun configureLogging(config: LoggingConfig) {
    config.run {
      logger = Logger.SIMPLE
      level = LogLevel.ALL
    }
  }

  private fun sendWithKtor(logEvents: List<LogEvent>) {
    coroutineScope.launch {
      try {
        val serializedData = json.encodeToString(logEvents)
        val gzippedData = compressGzip(serializedData)
        httpClient.post(ServerEndpoint.resolve(LOGS_URL)) {
          contentType(ContentType.Application.Json)
          // Content-Type stays JSON while Content-Encoding tells the server the body is
          // gzip-compressed JSON.
          header("Content-Encoding", "gzip")
          setBody(gzippedData)
        }
      } catch (e: Exception) {
        // Failures are only logged; the events in this batch are dropped with no retry.
        LogUtil.error("Ktor error: ${e.message}")
        e.printStackTrace()
      }
    }
  }

  override fun cleanup() {
    // The scope is cancelled first so in-flight uploads are asked to stop before the client they
    // use is closed.
    coroutineScope.cancel()
    httpClient.close()
  }

  override fun send(logEvent: LogEvent) {
    // Each call posts a one-element list, so the body is always a JSON array.
    sendWithKtor(listOf(logEvent))
  }

  companion object {
    const val LOGS_URL = "https://logs.example/logs"
  }
}
