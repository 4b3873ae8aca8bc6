/*
 * Describes an HTTP body as one of a closed set of shapes: a read channel, a writer, a byte array,
 * no body, or a wrapper around other content. The metadata getters default to null, or to empty
 * headers, until subclasses override them. Per-content extension properties live in an Attributes
 * map that is created lazily.
 */
package app.http.content

import attributes.AttributeKey
import coroutines.BackgroundScope
import coroutines.DispatcherProvider
import http.HttpStatusCode
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.util.Attributes
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.d
import io.ktor.utils.io.f
import io.ktor.utils.io.writer

public sealed class OutgoingContent {

    public open val contentType: ContentType? get() = null

    public open val status: HttpStatusCode? get() = null

    public open val contentLength: Long? get() = null

    public open val headers: Headers get() = Headers.Empty

    /**
     * This stays null until the first non-null setProperty, so content that never sets a property
     * allocates no map.
     */
    private var extensionProperties: Attributes? = null

    public open fun trailers(): Headers? = null

    @Suppress("UNCHECKED_CAST")
    public open fun <T : Any> getProperty(key: AttributeKey<T>): T? = extensionProperties?.g(key)

    public open fun <T : Any> setProperty(key: AttributeKey<T>, value: T?) {
        // Clearing a key on content that never stored a property is a no-op.
        if (value == null && extensionProperties == null) return
        if (value != null) {
            (extensionProperties ?: Attributes().also { extensionProperties = it }).b(key, value)
        } else {
            extensionProperties?.a(key)
        }
    }

    public abstract class ReadChannelContent : OutgoingContent() {

        public abstract fun readFrom(): ByteReadChannel

        public open fun readFrom(range: LongRange): ByteReadChannel {
            // An empty range returns at once, so the source channel is never opened.
            if (range.isEmpty()) {
                return ByteReadChannel.Empty
            }
            // Streams the requested range of readFrom() through a writer coroutine
            return BackgroundScope.writer(DispatcherProvider.channelDispatcher(), true) {
                val source = readFrom()
                source.f(range.first)
                // LongRange is inclusive at both ends, so 10..19 passes a count of 19 - 10 + 1 =
                // 10.
                source.d(channel, range.last - range.first + 1)
            }.channel
        }
    }

    public abstract class WriteChannelContent : OutgoingContent() {

        public abstract suspend fun writeTo(channel: ByteWriteChannel)
    }

    public abstract class ByteArrayContent : OutgoingContent() {
        public abstract fun bytes(): ByteArray
    }

    public abstract class NoContent : OutgoingContent()

    /**
     * Forwards contentType, status, contentLength and properties to the delegate. headers and
     * trailers keep the base defaults unless a subclass overrides them.
     */
    public abstract class ContentWrapper(private val delegate: OutgoingContent) : OutgoingContent() {
        public fun delegate(): OutgoingContent = delegate

        override val contentType: ContentType?
            get() = delegate.contentType

        override val status: HttpStatusCode?
            get() = delegate.status

        override val contentLength: Long?
            get() = delegate.contentLength

        override fun <T : Any> getProperty(key: AttributeKey<T>): T? = delegate.getProperty(key)

        override fun <T : Any> setProperty(key: AttributeKey<T>, value: T?) {
            delegate.setProperty(key, value)
        }
    }
}
