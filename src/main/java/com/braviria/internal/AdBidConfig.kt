/*
 * Parses a bid answer into typed fields. Construction throws unless "show" is true, and required
 * keys such as "idBid" and "cache" throw when absent, while optional keys fall back to defaults.
 */
package com.braviria.internal

import org.json.JSONObject

internal class AdBidConfig(json: JSONObject) : JsonModel(json) {

    init {
        check(json.getBoolean("show")) { "This ad can't be shown." }
    }

    val bidId: String = json.getString("idBid")

    val cylaLixEnabled = json.optBoolean("enableCylaLix")

    val showStatusBar = json.optBoolean("viewShowStatusBar")

    val grantReward = json.optBoolean("grantReward", true)

    val minFreeRam = json.optLong("minFreeRam", -1L)

    val minFreeAppRam = json.optLong("minFreeAppRam", -1L)

    val serverPayload = json.optJSONObject("serverPayload")

    val cacheItems: List<HttpAssetInfo> = json.getJSONArray("cache").let { array ->
        List(array.length()) { index -> HttpAssetInfo(array.getJSONObject(index)) }
    }

    /**
     * A missing "lossUrl" array yields an empty list rather than null.
     */
    val lossUrls: List<LossUrl> = json.optJSONArray("lossUrl")?.let { array ->
        List(array.length()) { index -> LossUrl(array.getJSONObject(index)) }
    }.orEmpty()

    /**
     * Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
     */
    val minAdViewPct = json.optInt("minAdViewPct", 0).coerceIn(0, 100)
}
