package app.imagecache

import android.content.Context
import android.graphics.Bitmap
import ads.network.NetworkController
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's image cache: bitmaps held softly in memory and as files in the cache directory, named
 * by the url's hash; a missing image is downloaded once, with up to maxRetries attempts.
 */
class ImageCache(val context: Context, val networkController: NetworkController, val maxRetries: Int = 3) {
    val memoryCache = ConcurrentHashMap<String, SoftReference<Bitmap>>()
    val cache: MutableMap<String, SoftReference<Bitmap>> get() = memoryCache

    /** The urls being downloaded now. */
    val inProgress: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /** ImageSuccess with the bitmap, from the cache or downloaded, or ImageFailure. */
    suspend fun loadImage(url: String): Any = FetchCachedImage(this, url).fetch()
}
