/*
 * Turns one URL into an image result on the IO dispatcher. If ImageCache already has a file for
 * the URL, the bitmap is read from that file; otherwise DownloadImageIfNeeded produces the result.
 */
package app.imagecache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.draratix.android.sdk.utility.DraraTixLog

class FetchCachedImage(private val cache: ImageCache, private val url: String) {
    suspend fun fetch(): Any {
        DraraTixLog.d("fetching [$url]")
        val couldFetchFromVideoCache = withContext(Dispatchers.IO) { cache.cacheFileExists(url) }
        return if (!couldFetchFromVideoCache) {
            withContext(Dispatchers.IO) { DownloadImageIfNeeded(cache, url)() }
        } else {
            // A cache file that exists but yields no bitmap gives ImageFailure, not a download.
            withContext(Dispatchers.IO) { cache.cachedBitmap(url) }?.let { bitmap ->
                ImageSuccess(bitmap)
            } ?: ImageFailure("Failed to retrieve image from cache", 0, null)
        }
    }
}
