/*
 * Forwards pops and adds to the shared AdCache, adding each ad under the request's placement ID in
 * list order.
 */
package ads.cache2

import ads.config.AdRequestInfo
import ads.model.AdData3

class CacheProxy {
    fun popAd(requestInfo: AdRequestInfo): AdData3? {
        return AdCache.popAd(requestInfo)
    }

    fun addAds(requestInfo: AdRequestInfo, adUnits: List<AdData3>) {
        adUnits.forEach {
            AdCache.addAd(it, requestInfo.placementId)
        }
    }
}
