package com.braviria.internal

/**
 * Collects events from [BidAdsRequest] and forwards them to [ActionHandler] via [JsSourceFilter].
 */
internal class SessionCollectorTask(
    private val repository: BannerAdView2,
    private val session: BidAdsRequest,
) {

    /**
     * Starts collecting events from the session and handling them.
     */
    suspend fun collect() {
        // A new ActionHandler is created per collect call and is bound to this session.
        val handler = ActionHandler(
            request = session,
            repository = repository
        )
        val flow = session.events

        // Only JS-sourced events reach the handler.
        flow.collect(JsSourceFilter(handler))
    }
}
