/*
 * Returns an in-memory bitmap for a key, or else decodes the cache-directory file named by the
 * key's hashCode.
 */
package app.imagecache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

internal suspend fun ImageCache.cachedBitmap(key: String): Bitmap? {
    // An absent entry or a cleared reference falls through to the file, and decodeFile returns
    // null when the file is missing or can't be decoded.
    val ref = cache[key]
    var bmp = ref?.get()
    if (bmp == null) {
        bmp = withContext(Dispatchers.IO) {
            val imageFile = withContext(Dispatchers.IO) {
                File(context.cacheDir, key.hashCode().toString())
            }
            BitmapFactory.decodeFile(imageFile.absolutePath)
        }
    }
    return bmp
}
