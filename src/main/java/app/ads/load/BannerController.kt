/*
 * Builds the banner asset downloader with its parts: the context's AdCache as storage, an
 * AdLoader2 that uses AdResponseMapper, and a request reporter.
 */
package app.ads.load

import ads.cache.AdCache
import ads.cache2.AdLoader2
import ads.config.AdRequestInfo
import analytics.AdRequestReporter
import android.content.Context
import com.opera.ads.request.AdRequestHandler
import com.opera.ads.storage.AdStorageProvider

internal class BannerController(
    pathProvider: AdStorageProvider,
    adsRepo: AdRequestHandler,
    adRequestInfo: AdRequestInfo,
    adRequestMetric: AdRequestReporter
) : AbstractAssetDownloader(adRequestInfo, adRequestMetric, pathProvider, adsRepo) {

    internal companion object Factory {
        fun create(
            context: Context,
            adRequestInfo: AdRequestInfo,
        ): BannerController {
            // A single AdRequestReporter is made per controller and passed to both AdLoader2 and
            // the downloader, so both report into the same request metric.
            val adRequestMetric = AdRequestReporter(adRequestInfo)
            return BannerController(
                AdCache.getInstance(context),
                AdLoader2(context, AdResponseMapper, adRequestMetric),
                adRequestInfo,
                adRequestMetric
            )
        }
    }
}
