/*
 * Wraps a stream so that reads see only a window of the source. The constructor skips the offset
 * bytes right away. A remaining counter then caps every read, skip and available call, and it
 * drops to zero at the end of the window. Mark and reset are refused because the counter cannot be
 * rewound.
 */
package ads.util

import java.io.EOFException
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Exposes at most [length] bytes of [source], starting after the first [offset] bytes.
 */
internal class LimitedInputStream(
    source: InputStream,
    offset: Long,
    length: Long
) : FilterInputStream(source) {
    /**
     * Loops until exactly the requested number of bytes is consumed. A zero skip is resolved by
     * reading one byte, so a source at end of input raises EOFException instead of looping
     * forever. Example: skipping 10 bytes where skip returns 4, then 0, and then a read succeeds
     * leaves 5 bytes still to skip.
     */
    private fun skipFully(stream: InputStream, bytes: Long) {
        var delta = bytes

        while (delta > 0) {
            val skip = stream.skip(delta)

            if (skip in 1..delta) {
                delta -= skip
            } else if (skip == 0L) {
                if (stream.read() == -1) {
                    throw EOFException()
                } else {
                    delta--
                }
            } else {
                throw IOException("Unable to skip exactly")
            }
        }
    }

    private var remaining: Long

    init {
        if (offset < 0) {
            throw IOException("offset < 0")
        }

        if (length < 0) {
            throw IOException("length < 0")
        }

        // Rejects windows whose end would overflow a Long, for example offset Long.MAX_VALUE with
        // length 1.
        if (length > Long.MAX_VALUE - offset) {
            throw IOException("offset + length > Long.MAX_VALUE")
        }

        if (offset > 0) {
            skipFully(source, offset)
        }

        remaining = length
    }

    @Throws(IOException::class)
    override fun available(): Int {
        return minOf(super.available().toLong(), remaining).toInt()
    }

    override fun mark(readlimit: Int) {
    }

    override fun markSupported(): Boolean {
        return false
    }

    @Throws(IOException::class)
    override fun read(): Int {
        return when {
            remaining <= 0 -> -1
            else -> {
                super.read().also { byte ->
                    if (byte >= 0) {
                        remaining--
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun read(buf: ByteArray, offset: Int, length: Int): Int {
        return when {
            remaining <= 0 -> -1
            else -> {
                // Caps the request at remaining: with 3 bytes left, a 10-byte read asks the source
                // for at most 3.
                super.read(buf, offset, minOf(length.toLong(), remaining).toInt()).also { res ->
                    if (res > 0) {
                        remaining -= res.toLong()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun reset() {
        throw IOException("mark/reset not supported")
    }

    @Throws(IOException::class)
    override fun skip(byteCount: Long): Long {
        val skippable = minOf(byteCount, remaining)
        return if (skippable <= 0) 0 else super.skip(skippable).also { skipped -> remaining -= skipped }
    }
}
