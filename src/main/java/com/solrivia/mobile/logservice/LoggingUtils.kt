/*
 * Declares one logging call for each operation kind, and each call takes a url, a status and a
 * duration. The companion holds the type strings for these kinds plus a request type. It also
 * holds default tags for three of the kinds, whose values match their type strings.
 */
package com.solrivia.mobile.logservice

interface LoggingUtils {
    fun sendNetworkRequestLog(
        url: String?,
        status: Int,
        duration: Long
    )

    fun sendFileDownloadLog(
        url: String?,
        status: Int,
        duration: Long
    )

    fun sendVideoLoadLog(
        url: String?,
        status: Int,
        duration: Long
    )

    companion object {
        const val NETWORK_REQUEST: String = "network_request"
        const val FILE_DOWNLOAD: String = "file_download"
        const val REQUEST: String = "request"
        const val VIDEO_LOAD: String = "video_load"

        const val DEFAULT_NETWORK_REQUEST_TAG: String = "network_request"
        const val DEFAULT_FILE_DOWNLOAD_TAG: String = "file_download"
        const val DEFAULT_VIDEO_LOAD_TAG: String = "video_load"
    }
}
