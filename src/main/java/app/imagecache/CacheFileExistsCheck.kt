/*
 * Checks the in-memory map first, then a cache-directory file named by the key's hashCode.
 */
package app.imagecache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun ImageCache.cacheFileExists(key: String): Boolean {
    if (cache.containsKey(key)) return true
    val file = withContext(Dispatchers.IO) { File(context.cacheDir, key.hashCode().toString()) }
    return file.exists()
}
