/*
 * Builds a serializable record of one timed operation, renaming the bid, request and unique id
 * fields to snake case for JSON. create looks up the stored bid success for a tag and format and
 * copies the request and response ids, device IPs, user id and app bundle from it.
 * createForBidRequest copies the same request fields straight from the given request and takes the
 * bid id from the caller. Any field its source lacks stays null, and os keeps its default.
 */
package com.solrivia.mobile.logservice

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.openrtb.request.BidRequest
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogEvent(
    @SerialName("bid_id") val bidId: String? = null,
    val duration: Long = 0L,
    @SerialName("request_id") val requestId: String? = null,
    val status: Int = 0,
    val url: String? = null,
    val ipv4: String? = null,
    val ipv6: String? = null,
    @SerialName("unique_id") val uniqueId: String? = null,
    val type: String? = null,
    val bundle: String? = null,
    val os: String = "android"
) {
    companion object {
        fun create(
            tagId: String,
            format: AdFormat,
            duration: Long,
            status: Int,
            url: String,
            type: String,
            bidSuccessLogHolder: BidSuccessLogHolder
        ): LogEvent? {
            // If no bid success is stored for this tag and format, bidSuccess is null and each
            // field read from it below becomes null, while duration, status, url and type still
            // come from the arguments.
            val bidSuccess = bidSuccessLogHolder.getBidSuccess(tagId, format)
            val bidRequest = bidSuccess?.bidRequest
            val bidResponse = bidSuccess?.bidResponse
            return LogEvent(
                bidId = bidResponse?.id,
                duration = duration,
                requestId = bidRequest?.id,
                status = status,
                url = url,
                ipv4 = bidRequest?.device?.ip,
                ipv6 = bidRequest?.device?.ipv6,
                uniqueId = bidRequest?.user?.id,
                type = type,
                bundle = bidRequest?.app?.bundle
            )
        }

        fun createForBidRequest(
            bidRequest: BidRequest,
            duration: Long,
            bidId: String?,
            status: Int,
            url: String,
            type: String
        ): LogEvent? {
            return LogEvent(
                bidId = bidId,
                duration = duration,
                requestId = bidRequest.id,
                status = status,
                url = url,
                ipv4 = bidRequest.device?.ip,
                ipv6 = bidRequest.device?.ipv6,
                uniqueId = bidRequest.user?.id,
                type = type,
                bundle = bidRequest.app?.bundle
            )
        }
    }
}
