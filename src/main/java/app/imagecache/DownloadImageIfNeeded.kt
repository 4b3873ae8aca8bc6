package app.imagecache

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadImageIfNeeded(
    private val downloader: ImageCache,
    private val url: String,
) {
    suspend operator fun invoke(): Any {
        // Check to see if we are already downloading this url
        if (downloader.inProgress.contains(url)) {
            DraraTixLog.d("Image $url download already in progress")
            return Unit
        }

        // Check to see if we already have this image file downloaded
        val exists = withContext(Dispatchers.IO) { downloader.cacheFileExists(url) }
        if (exists) {
            DraraTixLog.d("Image $url already cached")
            return Unit
        }

        // Make request to download the image
        return withContext(Dispatchers.IO) {
            // Keep track of the images we are currently downloading
            downloader.inProgress.add(url)
            val imageResult = withContext(Dispatchers.IO) { downloader.fetchBitmap(url) }
            imageResult?.let {
                withContext(Dispatchers.IO) { CacheBitmapWriter(imageResult, downloader, url).write() }
            }
            downloader.inProgress.remove(url)

            imageResult?.let {
                ImageSuccess(it)
            } ?: run {
                ImageFailure("Failed to download and cache image", 0, null)
            }
        }
    }
}
