/*
 * Reads bytes from a Buffer into a ByteArray, by default its whole current size.
 */
package pridera

import kotlinx.io.Buffer
import kotlinx.io.readByteArray as readSourceBytes

fun Buffer.readByteArray(
    byteCount: Int = size.toInt(),
): ByteArray = readSourceBytes(byteCount)
