package app.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import coroutine.CoroutineLauncher
import coroutine.runInContext
import java.io.File

/**
 * The in-memory reference is tried first. If it is missing or cleared, the file named by the key's
 * hashCode is decoded. The decoded bitmap is not put back into the map.
 */
internal suspend fun ImageCache.cachedBitmap(key: String): Bitmap? {
    val ref = cache[key]
    var bmp = ref?.get()
    if (bmp == null) {
        bmp = runInContext(CoroutineLauncher.backgroundContext()) {
            val imageFile = runInContext(CoroutineLauncher.backgroundContext()) {
                File(context.cacheDir, key.hashCode().toString())
            }
            BitmapFactory.decodeFile(imageFile.absolutePath)
        }
    }
    return bmp
}
