package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.utils.getAuctionId
import com.braviria.internal.utils.getBidExpirationMillis
import com.braviria.internal.utils.getBidResponse
import com.braviria.internal.utils.getHeight
import com.braviria.internal.utils.getInstanceName
import com.braviria.internal.utils.getPlacement
import com.braviria.internal.utils.getWidth
import com.braviria.internal.utils.isHardwareAccelerated

/**
 * A null config adds nothing. Each key is put only when its getter yields a non-null value.
 */
internal class AdConfigAction(private val config: AdRequest?) : (PendingRequest) -> Unit {
    override fun invoke(params: PendingRequest) {
        config?.getWidth()?.let {
            // Width and height are sent as Int, bidExpirationMillis as Long.
            params.postParams.put("width", it.toInt())
        }
        config?.getHeight()?.let {
            params.postParams.put("height", it.toInt())
        }
        config?.getPlacement()?.let {
            params.postParams.put("adPlacement", it)
        }
        config?.getInstanceName()?.let {
            params.postParams.put("instanceName", it)
        }
        config?.getAuctionId()?.let {
            params.postParams.put("idAuction", it)
        }
        config?.getBidExpirationMillis()?.let {
            params.postParams.put("bidExpirationMillis", it.toLong())
        }
        config?.isHardwareAccelerated()?.let {
            params.postParams.put("deviceAppHardwareAcceleration", it)
        }
        // Empty adUnitId and bidResponse are omitted, not sent as empty strings.
        config?.adUnitId?.takeIf { !it.isEmpty() }?.let {
            params.postParams.put("idAdUnit", it)
        }
        config?.getBidResponse()?.takeIf { !it.isEmpty() }?.let {
            params.postParams.put("bidResponse", it)
        }
    }
}
