package com.braviria.internal

/**
 * The last ad shown, as trackRevenue reports it: its revenue and where it came from, sent with
 * later messages as lastAd* (ParamsCollector). [ts] is in seconds.
 */
internal class SessionHolder(val price: Double, params: Map<String, Any?>) {
    val precision: String? = params["precision"]?.toString()
    val networkName: String? = params["networkName"]?.toString()
    val customSdkNetworkName: String? = params["customSdkNetworkName"]?.toString()
    val ts: Long = System.currentTimeMillis() / 1000
}
