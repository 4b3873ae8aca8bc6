package app.imagecache

import com.draratix.android.sdk.utility.DraraTixLog
import coroutine.CoroutineLauncher
import coroutine.DispatcherProvider

class FetchCachedImage(private val cache: ImageCache, private val url: String) {
    suspend fun fetch(): Any {
        DraraTixLog.d("fetching [$url]")
        // ClickVideoTask runs first on the IO dispatcher and decides which path follows.
        val couldFetchFromVideoCache = CoroutineLauncher.dispatchAsync(DispatcherProvider.io) { ClickVideoTask(cache, url).start() }
        return if (!couldFetchFromVideoCache) {
            CoroutineLauncher.dispatchAsync(DispatcherProvider.io) { ImageCacheTask(cache, url).start() }
        } else {
            // A null lookup becomes ImageFailure with code 0 rather than an exception.
            CoroutineLauncher.dispatchAsync(DispatcherProvider.io) { CachedBitmapLookup(cache, url).start() }?.let { bitmap ->
                ImageSuccess(bitmap)
            } ?: ImageFailure("Failed to retrieve image from cache", 0, null)
        }
    }
}
