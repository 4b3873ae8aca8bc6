package com.solrivia.mobile

/**
 * The setting that points the SDK's servers elsewhere: with the system property
 * "solrivia.server" set (for example "http://127.0.0.1:8080"), "https://host/path" is asked of
 * "<server>/host/path"; unset, every URL stays as it is.
 */
object ServerEndpoint {
    const val PROPERTY = "solrivia.server"

    @JvmStatic
    fun resolve(url: String): String {
        val server = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        if (url.startsWith(server)) return url
        val rest = url.substringAfter("://", missingDelimiterValue = "")
        return if (rest.isEmpty()) url else "$server/$rest"
    }
}
