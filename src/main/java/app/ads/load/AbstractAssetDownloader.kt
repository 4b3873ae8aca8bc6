/*
 * Fetches ad assets for subclasses. downloadAfterInit hands the request to adsRepo through the
 * companion's startDownload when SdkInitializer runs its onSuccess lambda. If SdkInitializer runs
 * its onError lambda instead, the listener fails with code 103. downloadAsset fetches one
 * CachedFile through DownloadManager and reports either that same CachedFile or a CodedException
 * with code 100.
 */
package app.ads.load

import ads.cache.CachedFile
import ads.config.AdRequestInfo
import ads.config.SdkInitializer
import analytics.AdRequestReporter
import app.download.DownloadManager
import app.download.DownloadParams
import app.download.DownloadResult
import app.download.FileDownloadCallback
import com.opera.ads.listener.AssetLoadListener
import com.opera.ads.request.AdRequestHandler
import com.opera.ads.storage.AdStorageProvider
import errors.CodedException
import java.io.File
import okhttp3.Headers

internal abstract class AbstractAssetDownloader(
    val adRequestInfo: AdRequestInfo,
    val adRequestMetric: AdRequestReporter,
    val pathProvider: AdStorageProvider,
    val adsRepo: AdRequestHandler
) {

    fun resolveFile(pathname: String): File {
        return pathProvider.getFile(pathname)
    }

    open fun downloadAfterInit(
        url: String?,
        loadListener: AssetLoadListener
    ) {
        // startDownload receives this downloader so that it can reach the private enqueueDownload.
        SdkInitializer.whenReady(
            onSuccess = { startDownload(this, url, loadListener) },
            onError = { failUninitialized(loadListener) }
        )
    }

    private fun enqueueDownload(
        url: String?,
        listener: AssetLoadListener
    ) {
        // The shared adRequestInfo goes with every request, so url and listener are the only
        // per-call inputs, and a null url is passed on unchanged.
        adsRepo.requestAd(adRequestInfo, url, listener)
    }

    fun downloadAsset(
        asset: CachedFile,
        set: Set<String>? = null,
        callback: (Result<Any>) -> Unit
    ) {
        val url = asset.url
        // The optional set is forwarded as fallbacks, and the default null passes none.
        DownloadManager.fetch(
            url = url,
            params = DownloadParams.Builder()
                .setCheckExisting(false)
                .setUseCache(true)
                .build(),
            fallbacks = set,
            callback = object : FileDownloadCallback(asset.file) {
                override fun onResult(
                    statusCode: Int,
                    headers: Headers?,
                    result: Result<Any?>
                ) {
                    // The callback gets the asset that was passed in, not the downloaded value,
                    // and statusCode is ignored.
                    result.onSuccess {
                        callback(Result.success(asset))
                    }
                    // Every failure, whatever its cause, reaches the callback as code 100.
                    result.onFailure {
                        callback(
                            Result.failure(
                                CodedException(
                                    code = 100
                                )
                            )
                        )
                    }
                }
            }
        )
    }

    private companion object {

        fun startDownload(
            downloader: AbstractAssetDownloader,
            url: String?,
            loadListener: AssetLoadListener
        ) {
            downloader.enqueueDownload(url, loadListener)
        }

        fun failUninitialized(
            loadListener: AssetLoadListener
        ) {
            // The listener is invoked directly as a function with the failed Result.
            loadListener(
                Result.failure(
                    CodedException(
                        103,
                        "Can't load ad due to unsuccessful initialization."
                    )
                )
            )
        }
    }
}
