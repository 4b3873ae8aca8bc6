package app.imagecache

import coroutine.CoroutineLauncher
import coroutine.runInContext
import java.io.File

internal suspend fun ImageCache.cacheFileExists(key: String): Boolean {
    // A key still in the map counts as present even if its reference was cleared.
    if (cache.containsKey(key)) return true
    val file = runInContext(CoroutineLauncher.backgroundContext()) { File(context.cacheDir, key.hashCode().toString()) }
    return file.exists()
}
