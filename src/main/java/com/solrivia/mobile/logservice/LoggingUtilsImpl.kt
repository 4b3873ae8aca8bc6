/*
 * Records file download, network request and video load timings as log events sent through
 * LogService. Each public method reads the current BidParams from the injected BidSuccessLogHolder
 * to pick a tag id and an ad format, falling back to its own event type string and to VAST. It
 * then passes everything to sendLogEvent, which turns nulls into defaults, builds the event with
 * LogEvent.create (which also receives the holder) and sends it. A null event or any exception is
 * only written to LogUtil, so callers never see a failure.
 */
package com.solrivia.mobile.logservice

import com.solrivia.bidservice.AdFormat
import com.solrivia.mobile.legacy.LogUtil
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder
import javax.inject.Inject

/**
 * Implementation of LoggingUtils that sends logs through LogService
 */
class LoggingUtilsImpl @Inject constructor(
    private val logService: LogService,
    private val bidSuccessLogHolder: BidSuccessLogHolder
) : LoggingUtils {
    
    companion object {
        /**
         * Uses the simple name of the LoggingUtils interface, so errors from this class carry that
         * tag.
         */
        private val TAG: String = LoggingUtils::class.java.simpleName
    }
    
    /**
     * Helper method to create and send a log event
     */
    private fun sendLogEvent(
        tagId: String?,
        format: AdFormat?,
        duration: Long?,
        status: Int?,
        url: String?,
        type: String?
    ) {
        try {
            // Nulls become empty strings, AdFormat.NONE or zero here, so create only receives
            // non-null values.
            val logEvent = LogEvent.create(
                tagId.orEmpty(),
                format ?: AdFormat.NONE,
                duration ?: 0L,
                status ?: 0,
                url.orEmpty(),
                type.orEmpty(),
                bidSuccessLogHolder
            )
            
            // A null result means create rejected the parameters, and nothing is sent in that
            // case.
            if (logEvent != null) {
                logService.send(logEvent)
            } else {
                LogUtil.error(TAG, "Failed to create log event due to invalid parameters")
            }
        } catch (e: Exception) {
            LogUtil.error(TAG, "Failed to send log event: ${e.message}")
        }
    }
    
    /**
     * Send file download log
     */
    override fun sendFileDownloadLog(url: String?, status: Int, duration: Long) {
        val bidParams = bidSuccessLogHolder.bidParams
        // Example: with no bidParams set, tagId is "file_download" and the format is VAST; an
        // empty adFormats list also yields VAST.
        val tagId = bidParams?.impTagId ?: "file_download"
        val format = bidParams?.adFormats?.firstOrNull() ?: AdFormat.VAST
        
        sendLogEvent(
            tagId = tagId,
            format = format,
            duration = duration,
            status = status,
            url = url,
            type = "file_download"
        )
    }
    
    /**
     * Send network request log
     */
    override fun sendNetworkRequestLog(url: String?, status: Int, duration: Long) {
        val bidParams = bidSuccessLogHolder.bidParams
        val tagId = bidParams?.impTagId ?: "network_request"
        val format = bidParams?.adFormats?.firstOrNull() ?: AdFormat.VAST
        
        sendLogEvent(
            tagId = tagId,
            format = format,
            duration = duration,
            status = status,
            url = url,
            type = "network_request"
        )
    }
    
    /**
     * Send video load log
     */
    override fun sendVideoLoadLog(url: String?, status: Int, duration: Long) {
        val bidParams = bidSuccessLogHolder.bidParams
        val tagId = bidParams?.impTagId ?: "video_load"
        val format = bidParams?.adFormats?.firstOrNull() ?: AdFormat.VAST
        
        sendLogEvent(
            tagId = tagId,
            format = format,
            duration = duration,
            status = status,
            url = url,
            type = "video_load"
        )
    }
}
