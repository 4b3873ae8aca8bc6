/*
 * Wraps a request body so it is gzip-compressed while being written, keeping the wrapped body's
 * content type.
 */
package app.download

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink

internal class GzipRequestBody internal constructor(private val body: RequestBody) :
        RequestBody() {
    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun contentLength(): Long {
        // The compressed size is unknown until the body is written, so -1 is reported.
        return -1L
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val gzipSink = GzipSink(sink)
                .bufferSink()
        body.writeTo(gzipSink)
        gzipSink.close()
    }
}
