/*
 * Serves ad requests either from a remote search load or from a network fetch that refills the
 * shared cache. With a search query, ads are loaded on the IO scope, logged through saveAds, and
 * only the first one is returned. Otherwise the AdFetcher results are logged, reported to the
 * request metric and added through CacheProxy. The caller then receives the best cached match, or
 * the error.
 */
package ads.cache2

import analytics.AdBidEvent
import analytics.AdBpisEvent
import analytics.AdRequestReporter
import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.config.ScopeHolder
import ads.model.AdData3
import ads.model.AdDataMapper
import ads.remote.RemoteLoader
import ads.util.PackageUtils
import android.content.Context
import com.opera.ads.callback.AdSelector
import com.opera.ads.listener.AssetLoadListener
import com.opera.ads.request.AdRequestHandler
import errors.CodedException
import kotlinx.coroutines.launch

class AdLoader2(context: Context, adUnitBuilder: AdSelector, adRequestMetric: AdRequestReporter) :
    AdRequestHandler {
    private val requestMetric = adRequestMetric
    private val appContext = context.applicationContext
    private val cacheProxy = CacheProxy()
    private val remoteLoader = RemoteLoader(adUnitBuilder)
    private val adFetcher = AdFetcher(context, adUnitBuilder)

    override fun requestAd(
        requestInfo: AdRequestInfo,
        searchQuery: String?,
        callback: AssetLoadListener
    ) {
        if (searchQuery != null) {
            // Ads loaded this way are tracked but not put into the cache.
            ScopeHolder.ioScope.launch {
                val result = remoteLoader.load(requestInfo, searchQuery)
                if (result.isSuccess) {
                    result.getOrNull()?.let { saveAds(appContext, requestInfo.auctionType, requestInfo.requestId, requestInfo.placementId, it) }
                }
                // On failure getOrNull yields null, so wrap receives null; the callback runs on
                // the coroutine in both cases.
                callback.invoke(AdDataMapper.wrap(result.getOrNull()?.firstOrNull()))
            }
        } else {
            // The second lambda argument is the status code that AdFetchCallback passes on.
            adFetcher.fetch(requestInfo) { result, sequenceNumber ->
                requestMetric.setSequenceNumber(sequenceNumber)
                if (result.isSuccess) {
                    result.getOrNull()?.let {
                        saveAds(
                            appContext,
                            requestInfo.auctionType,
                            requestInfo.requestId,
                            requestInfo.placementId,
                            it
                        )
                        cacheProxy.addAds(requestInfo, it)
                        requestMetric.setClickUrls(it.map { it.adType })
                        requestMetric.setImpressionUrls(it.map { it.title })
                    }
                    // The popped ad is chosen from the whole placement list, so it may be an ad
                    // cached by an earlier request, or null when none match.
                    callback.invoke(AdDataMapper.wrap(cacheProxy.popAd(requestInfo)))
                }
                result.exceptionOrNull()?.let { e ->
                    callback.invoke(kotlin.Result.failure(e as? CodedException ?: CodedException(-1)))
                }
            }
        }
    }

    /**
     * Logs one bid event for the whole batch, then one event for each ad that has an impression
     * URL; ads without one are skipped.
     */
    private fun saveAds(
        context: Context,
        auctionType: AuctionType,
        requestId: String,
        placementId: String,
        units: List<AdData3>
    ) {
        AdBidEvent(requestId, placementId, units.map { it.adType }, auctionType.type).log()
        units.forEach { unit ->
            unit.impressionUrl?.let { url ->
                AdBpisEvent(requestId, placementId, unit.title,
                    unit.adType,  url,
                    if (!PackageUtils.isPackageInstalled(context.packageManager, unit.impressionUrl)) 1 else 0).log()
            }
        }
    }

    companion object
}
