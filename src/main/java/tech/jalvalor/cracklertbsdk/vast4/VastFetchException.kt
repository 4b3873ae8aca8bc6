package tech.jalvalor.cracklertbsdk.vast4

/**
 * Exception thrown when fetching from [url] fails.
 *
 * @property url The URL from which loading was attempted.
 * @property httpStatus The HTTP status code from the response, if available.
 */
class VastFetchException(
    val url: String,
    val httpStatus: Int?,
    cause: Throwable?,
) : Exception("Failed to fetch $url${if (httpStatus == null) "" else " (HTTP $httpStatus)"}", cause)
