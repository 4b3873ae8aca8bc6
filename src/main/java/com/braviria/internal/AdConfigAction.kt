/*
 * Copies the ad request settings that are present onto a pending request's POST parameters. A null
 * value is skipped, and so is an empty ad unit id or bid response. Width and height are stored as
 * Int and bid expiration as Long. A null config leaves the request untouched, and some keys differ
 * from the property names (auctionId goes under idAuction).
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.utils.auctionId
import com.braviria.internal.utils.bidExpirationMillis
import com.braviria.internal.utils.bidResponse
import com.braviria.internal.utils.height
import com.braviria.internal.utils.instanceName
import com.braviria.internal.utils.placement
import com.braviria.internal.utils.width
import com.braviria.internal.utils.isHardwareAccelerated

internal class AdConfigAction(private val config: AdRequest?) : (PendingRequest) -> Unit {
    override fun invoke(params: PendingRequest) {
        config?.width?.let {
            params.postParams.put("width", it.toInt())
        }
        config?.height?.let {
            params.postParams.put("height", it.toInt())
        }
        config?.placement?.let {
            params.postParams.put("adPlacement", it)
        }
        config?.instanceName?.let {
            params.postParams.put("instanceName", it)
        }
        config?.auctionId?.let {
            params.postParams.put("idAuction", it)
        }
        config?.bidExpirationMillis?.let {
            params.postParams.put("bidExpirationMillis", it.toLong())
        }
        config?.isHardwareAccelerated?.let {
            params.postParams.put("deviceAppHardwareAcceleration", it)
        }
        // Empty strings are filtered as well as null, so an empty ad unit id adds no idAdUnit key
        // at all rather than an empty one.
        config?.adUnitId?.takeIf { !it.isEmpty() }?.let {
            params.postParams.put("idAdUnit", it)
        }
        config?.bidResponse?.takeIf { !it.isEmpty() }?.let {
            params.postParams.put("bidResponse", it)
        }
    }
}
