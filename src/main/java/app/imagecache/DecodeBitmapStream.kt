/*
 * Decodes a bitmap from the stream with BitmapFactory and closes the stream even if decoding
 * throws; null means the data could not be decoded.
 */
package app.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

fun DecodeBitmapStream(stream: InputStream): Bitmap? =
    stream.use { inputStream ->
        BitmapFactory.decodeStream(inputStream)
    }
