/*
 * Decodes an HTTP response body as AdData JSON, then lets the selector pick ads for the stored
 * request info.
 */
package com.opera.ads.network

import ads.config.AdRequestInfo
import ads.model.AdData
import com.opera.ads.callback.AdSelector
import errors.CodedException
import okhttp3.Response

/** ResponseHandler used specifically for extracting AdData from http response. */
class AdResponseHandler(
    val adUnitBuilder: AdSelector,
    val requestInfo: AdRequestInfo,
) : ResponseHandler2 {
    override fun parse(response: Response): List<*> =
        try {
            val adData = ResponseHandler2.JsonResponseHandler(AdData.serializer()).parse(response)
            adUnitBuilder.selectAds(adData, requestInfo)
        } catch (e: Throwable) {
            // Any decode or selection failure becomes coded exception 9101, and the original cause
            // is dropped.
            throw CodedException(9101)
        }
}
