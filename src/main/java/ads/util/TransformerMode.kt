/*
 * Pairs each payload encoding with its one-byte code and with wrappers for writing and reading
 * streams in that encoding.
 */
package ads.util

import java.io.InputStream
import java.io.OutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/** How a stored payload is encoded; code is the byte written before it. */
internal enum class TransformerMode(val code: Int) {
    RAW(0) {
        override fun wrapOutput(stream: OutputStream) = stream
        override fun wrapInput(stream: InputStream) = stream
    },
    /**
     * GZIPInputStream reads the gzip header as it is built, so wrapInput throws at once on data
     * that is not gzip.
     */
    GZIP(1) {
        override fun wrapOutput(stream: OutputStream): OutputStream = GZIPOutputStream(stream)
        override fun wrapInput(stream: InputStream): InputStream = GZIPInputStream(stream)
    };

    abstract fun wrapOutput(stream: OutputStream): OutputStream

    abstract fun wrapInput(stream: InputStream): InputStream
}
