/*
 * Computes a CRC-32 checksum, returned as a Long, for a byte array or a string's UTF-8 bytes.
 */
package ads.util

import java.util.zip.CRC32

internal fun String.crc32(): Long {
    val bytes = toByteArray(Charsets.UTF_8)
    return bytes.crc32()
}

internal fun ByteArray.crc32(): Long {
    val crc = CRC32()
    crc.update(this@crc32)
    return crc.value
}
