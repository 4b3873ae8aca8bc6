/*
 * Runs the wrapped builder on the request first, then adds the ad system id and the ad type value
 * to its post parameters.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdSystem

internal class AdConfigLambda(
    private val `$builder`: (PendingRequest) -> Unit,
    private val `$system`: AdSystem,
    private val `$adType`: AdFormat2,
) : (PendingRequest) -> Unit {
    override fun invoke(params: PendingRequest) {
        `$builder`(params)
        params.postParams.put("idAdSystem", `$system`.id)
        params.postParams.put("adType", `$adType`.value)
    }
}
