package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.utils.height
import com.braviria.internal.utils.width

/** A banner's bid request: its ad unit and size, and the caller's parameters (null values left out). */
internal class AdRequestParameters(
    private val banner: BannerAdView2,
    private val parameters: Map<String, Any?>,
) : (AdRequest.Builder) -> Unit {
    override fun invoke(builder: AdRequest.Builder) {
        builder.adUnitId = banner.adUnitId
        parameters.forEach { (key, value) -> if (value != null) builder.additionalData[key] = value }
        builder.width = banner.adSize.width
        builder.height = banner.adSize.height
    }
}
