/*
 * Wraps existing outgoing HTTP content so that its body is read from a separate byte channel,
 * while length, type, status, headers and properties still come from the original.
 */
package com.braviria.internal

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel

/**
 * A [OutgoingContent] that returns a channel of the content.
 */
internal class ChannelBodyContent(
  private val originalContent: OutgoingContent,
  private val channel: ByteChannel
) : OutgoingContent.ReadChannelContent() {

  /**
   * These four values are read once at construction, so later changes to the original content are
   * not reflected here.
   */
  override val contentLength: Long? = originalContent.contentLength
  override val contentType: ContentType? = originalContent.contentType
  override val status: HttpStatusCode? = originalContent.status
  override val headers: Headers = originalContent.headers

  /**
   * Properties are delegated rather than copied, so attributes set through this wrapper land on
   * the original content.
   */
  override fun <T : Any> getProperty(key: AttributeKey<T>): T? = originalContent.getProperty(key)
  override fun <T : Any> setProperty(key: AttributeKey<T>, value: T?) =
    originalContent.setProperty(key, value)

  /**
   * Every call returns the same channel instance, so the body can be consumed only once.
   */
  override fun readFrom(): ByteReadChannel = channel
}
