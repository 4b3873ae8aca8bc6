package tech.jalvalor.core_sdk.core

internal object AdBatchQueueHelper {

    /**
     * Entries with an empty adId are dropped, and each kept entry becomes a bid with
     * prefetchedCreativePath set to true.
     */
    fun enqueueValidItems(batch: AdBatch) {
        MaxBidHelper.pendingAds.addAll(
            batch.items
                .filter { it.adId.isNotEmpty() }
                .map {
                    CrackleInAppBid(
                        price = it.score,
                        expiresAt = it.expiresAt,
                        headline = it.headline,
                        iconUrl = it.iconUrl,
                        body = it.body,
                        prefetchedCreativePath = true,
                        iterationID = it.adId
                    )
                }
        )
    }
}
