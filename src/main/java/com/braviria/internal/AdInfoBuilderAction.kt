/*
 * Copies nine settings from an AdBidConfig onto an AdInfoBuilder when invoked, so it can serve as
 * a builder configuration block; each target property takes the source value assigned beside it.
 */
package com.braviria.internal

internal class AdInfoBuilderAction(
    private val bidConfig: AdBidConfig
) : (AdInfoBuilder) -> Unit {
    override fun invoke(builder: AdInfoBuilder) {
        with(builder) {
            listeners = bidConfig.cacheItems
            pendingEvents = bidConfig.lossUrls
            isLoading = bidConfig.cylaLixEnabled
            isReady = bidConfig.showStatusBar
            autoPlay = bidConfig.grantReward
            config = bidConfig.serverPayload
            startTime = bidConfig.minFreeRam
            expireTime = bidConfig.minFreeAppRam
            retryCount = bidConfig.minAdViewPct
        }
    }
}
