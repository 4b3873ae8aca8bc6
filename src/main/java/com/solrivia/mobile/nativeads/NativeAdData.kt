/*
 * Immutable model of a native ad: display texts, image links, click target, and click and
 * impression tracker URL lists, all optional.
 */
package com.solrivia.mobile.nativeads

data class NativeAdData(
    val title: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val imageUrl: String? = null,
    val callToAction: String? = null,
    val sponsoredBy: String? = null,
    val clickUrl: String? = null,
    val clickTrackers: List<String>? = null,
    val impTrackers: List<String>? = null
) {
    /**
     * Empty, but it is what lets extension functions such as build be called as
     * NativeAdData.build.
     */
    companion object {

    }
}
