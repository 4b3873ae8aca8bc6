/*
 * Builds an asset downloader bound to one ad request. The factory creates one reporter for the
 * request and passes that same instance to both the loader and the downloader's superclass, so
 * both record against the same request. The ad cache supplies the storage paths.
 */
package app.ads.load

import android.content.Context
import ads.cache.AdCache
import ads.cache2.AdLoader2
import ads.config.AdRequestInfo
import analytics.AdRequestReporter
import com.opera.ads.request.AdRequestHandler
import com.opera.ads.storage.AdStorageProvider

internal class AdLoadTask(
    pathProvider: AdStorageProvider,
    adsRepo: AdRequestHandler,
    adRequestInfo: AdRequestInfo,
    adRequestMetric: AdRequestReporter,
) : AbstractAssetDownloader(adRequestInfo, adRequestMetric, pathProvider, adsRepo) {
    companion object Factory {
        fun create(context: Context, adRequestInfo: AdRequestInfo): AdLoadTask {
            // The same reporter object goes to AdLoader2 and to the superclass constructor below.
            val metric = AdRequestReporter(adRequestInfo)
            return AdLoadTask(
                pathProvider = AdCache.getInstance(context),
                adsRepo = AdLoader2(context, AdDataConverter, metric),
                adRequestInfo = adRequestInfo,
                adRequestMetric = metric,
            )
        }
    }
}
