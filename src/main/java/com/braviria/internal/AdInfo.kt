package com.braviria.internal

import org.json.JSONException
import org.json.JSONObject

/**
 * Describes advertisement received form server.
 */
public class AdInfo
    /**
     * The state is read once here and not kept; the builder constructor is the only public path
     * in.
     */
    private constructor(
        // Bid ID.
        public val idBid: String,
        // Ad type.
        public val type: AdFormat2,
        state: AdInfoBuilder,
    ) {
        @Throws(JSONException::class)
        internal constructor(
            idBid: String,
            type: AdFormat2,
            // Advertisement builder.
            builder: AdInfoBuilder.() -> Unit,
        ) : this(idBid, type, AdInfoBuilder().apply { builder() })

        // Bid price.
        public val price: Double = 0.0

        // Ad assets (urls to resources to show).
        internal val assets: List<HttpAssetInfo> = state.listeners.filterIsInstance<HttpAssetInfo>()

        /**
         * This url should be called on ad loss.
         */
        internal val lossUrls: List<LossUrl> = state.pendingEvents.filterIsInstance<LossUrl>()

        /**
         * Indicates Open Measurement SDK presence.
         */
        public val withOmidSdk: Boolean = state.isLoading

        /**
         * Indicates MRAID deployment.
         */
        public val withMraid: Boolean = state.isReady

        /**
         * Indicates whether it is allowed to cache ad asset or not.
         */
        public val allowCache: Boolean = state.autoPlay

        /**
         * Free RAM threshold for ad to be loaded.
         */
        public val minFreeRam: Long = state.startTime

        /**
         * Free heap threshold for ad to be loaded.
         */
        public val minFreeHeap: Long = state.expireTime

        /**
         * Indicates percentage of on-screen banner size.
         */
        public val minBannerVisibilityPercent: Int = state.retryCount

        /**
         * Arbitrary Server Payload
         */
        public val serverPayload: JSONObject? = state.config?.let { JSONObject(it.toString()) }

        override fun toString(): String {
            return "AdInfo(idBid='$idBid', " +
                "type=$type, " +
                "price=$price, " +
                "assets=$assets, " +
                "lossUrls=$lossUrls, " +
                "withOmidSdk=$withOmidSdk, " +
                "minBannerVisibilityPercent=$minBannerVisibilityPercent, " +
                "serverPayload=$serverPayload, " +
                "minFreeRam=$minFreeRam, " +
                "minFreeHeap=$minFreeHeap)"
        }
    }
