/*
 * Seeds a builder from an existing request, copying its ad unit id and a new mutable copy of its
 * extra data, then runs the caller's block so its settings override those.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest

internal class AdRequestConfigurer(
    private val request: AdRequest,
    private val configureBlock: AdRequest.Builder.() -> Unit
) : (AdRequest.Builder) -> Unit {
    override fun invoke(builder: AdRequest.Builder) = builder.run {
        adUnitId = request.adUnitId
        additionalData = request.additionalData.toMutableMap()
        configureBlock(this)
    }
}
