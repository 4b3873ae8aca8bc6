/*
 * Caches a bitmap for a URL in two places: as a soft reference in the shared ImageCache memory
 * map, then as a PNG file in the app cache directory.
 */
package app.imagecache

import android.graphics.Bitmap
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference

class CacheBitmapWriter(private val bitmap: Bitmap, private val cache: ImageCache, private val url: String) {
    fun write() {
        // This is set before the disk write, so the memory entry stays even when writing the file
        // fails.
        cache.memoryCache[url] = SoftReference(bitmap)
        try {
            // The file name is the decimal text of url.hashCode(), which can start with a minus
            // sign; an IOException is only logged, so write() never throws it.
            BufferedOutputStream(FileOutputStream(File(cache.context.cacheDir, url.hashCode().toString())), 65535).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
                outputStream.flush()
            }
        } catch (e: IOException) {
            DraraTixLog.e("Exception storing the image $url to disk", e)
        }
    }
}
