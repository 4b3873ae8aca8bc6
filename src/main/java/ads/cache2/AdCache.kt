/*
 * Keeps loaded ads in memory per placement ID and hands out one ad per request. addAd appends to
 * the placement's list. popAd first runs evictExpired on that placement, then takes the
 * highest-priced ad that matches the request's format and size. Whenever a placement's list
 * becomes empty, its entry is removed, so no empty list stays mapped.
 */
package ads.cache2

import ads.AdFormat
import ads.config.AdRequestInfo
import ads.model.AdData3
import ads.util.Logger2

object AdCache {

    /**
     * Keys are placement IDs, and because AdCache is an object, one map is shared by every caller
     * in the process.
     */
    private val cache = HashMap<String, MutableList<AdData3>>()

    fun popAd(requestInfo: AdRequestInfo): AdData3? {
        evictExpired(requestInfo.placementId)
        return cache[requestInfo.placementId]?.let { placementAds ->
            if (placementAds.isEmpty()) {
                // This returns from popAd itself, not just from the let block; a placement with no
                // entry also yields null through the safe call.
                return null
            }
            // For example, matching ads priced 2 and 5 sort as 5, 2, so the 5 is taken; ads that
            // fail matchesRequest stay cached.
            val candidates = placementAds.filter { matchesRequest(it, requestInfo) }
                .sortedWith(AdPriorityComparator())
            if (candidates.isEmpty()) {
                return null
            }
            val result = candidates[0]
            placementAds.remove(result)
            if (placementAds.isEmpty()) {
                cache.remove(requestInfo.placementId)
            }
            result.also { Logger2.log(TAG, "pop: $result") }
        }
    }

    fun addAd(ad: AdData3, placementId: String) {
        val placementAds = cache.getOrPut(placementId) { ArrayList(1) }
        val position = if (placementAds.contains(ad)) { placementAds.size } else { placementAds.size }
        placementAds.add(position, ad)
        Logger2.log(TAG, "add: $ad")
    }

    private fun evictExpired(placementId: String ) {
        val placementAds = cache[placementId] ?: return
        val iterator = placementAds.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.isPlayable) {
                Logger2.log(TAG, "evict expired ad: $next")
                iterator.remove()
            }
        }
        if (placementAds.isEmpty()) {
            cache.remove(placementId)
        }
    }

    /**
     * Banner requests also need an exact size match; for every other format the size is ignored.
     */
    private fun matchesRequest(adData: AdData3, requestInfo: AdRequestInfo): Boolean {
        return requestInfo.adFormat.supports(adData.adType)
                && requestInfo.adFormat == adData.sourceType.adFormat
                && (requestInfo.adFormat != AdFormat.BANNER || requestInfo.adSize == adData.sourceType.adSize)
    }

    // Orders ads by price, highest first.
    private class AdPriorityComparator: Comparator<AdData3> {
        override fun compare(loaded: AdData3, newItem: AdData3): Int {
            return compareValues(newItem.price, loaded.price)
        }
    }

    private const val TAG = "AdsCache"
}
