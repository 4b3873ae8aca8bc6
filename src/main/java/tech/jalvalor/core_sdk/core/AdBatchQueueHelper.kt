package tech.jalvalor.core_sdk.core

internal object AdBatchQueueHelper {

    /**
     * Entries with an empty adId are dropped, and each kept entry becomes a bid with
     * enabled set to true (the fields as ConfigPersistLambda stored them).
     */
    fun enqueueValidItems(batch: AdBatch) {
        MaxBidHelper.pendingAds.addAll(
            batch.items
                .filter { it.adId.isNotEmpty() }
                .map {
                    CrackleInAppBid(
                        price = it.score,
                        timestamp = it.expiresAt,
                        network = it.headline,
                        payload = it.iconUrl,
                        adUnitId = it.body,
                        enabled = true,
                        requestId = it.adId
                    )
                }
        )
    }
}
