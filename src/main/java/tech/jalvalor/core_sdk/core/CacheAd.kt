/*
 * Holds one cached ad from an SSP with its unit info, expiry time, request id, format and optional
 * in-house callback.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.CrackleAd

internal data class CacheAd2(
    val ssp: String,
    val adUnitInfo: AdUnitInfo,
    val ad: Any,
    val expiryTime: Long,
    val crackleAd: CrackleAd,
    val inHouseInfo: AdCallback?,
    val adRequestId: String,
    val adFormat: AdFormat2,
) {
    /**
     * Replaces the generated text so it is labeled CacheAd, with fields in constructor order; a
     * null inHouseInfo prints as null.
     */
    override fun toString(): String =
        "CacheAd(ssp=" + ssp + ", adUnitInfo=" + adUnitInfo + ", ad=" + ad + ", expiryTime=" + expiryTime +
            ", crackleAd=" + crackleAd + ", inHouseInfo=" + inHouseInfo + ", adRequestId=" + adRequestId +
            ", adFormat=" + adFormat + ")"
}
