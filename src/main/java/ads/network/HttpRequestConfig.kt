package ads.network

/** How a request is made: redirects, timeouts in milliseconds, and headers. */
class HttpRequestConfig(
    val followRedirect: Boolean,
    val readTimeout: Int,
    val connectionTimeout: Int,
    val headers: Map<String, String>
) {
    constructor(readTimeout: Int = 30000, connectionTimeout: Int = readTimeout) :
        this(true, readTimeout, connectionTimeout, emptyMap())
}
