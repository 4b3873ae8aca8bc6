package ads.util

/**
 * The ids parsed from the app id at init and the SDK's server addresses. The servers' base URL is
 * read from the system property "opera.ads.server" (default https://ads.example).
 */
object AnalyticsUrl {
    @Volatile var pubId: String? = null
    @Volatile var epId: String? = null
    @Volatile var appId: String? = null
    @Volatile var testMode: Boolean = false

    private val server: String
        get() = System.getProperty("opera.ads.server", "https://ads.example").trimEnd('/')

    fun getSdkConfigUrl(): String = "$server/sdk/config"

    fun getAnalyticsLogUrl(): String = "$server/sdk/log"

    fun getAdRequestUrl(): String = "$server/ad/request"

    /** A script's download URL, moved to the servers' base URL when "opera.ads.server" is set. */
    fun route(url: String): String =
        System.getProperty("opera.ads.server")?.let { base ->
            val u = java.net.URI(url)
            base.trimEnd('/') + u.path + (u.rawQuery?.let { q -> "?$q" } ?: "")
        } ?: url
}
