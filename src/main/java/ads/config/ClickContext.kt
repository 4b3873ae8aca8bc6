/*
 * Holds four optional URL strings: a deeplink, a landing URL and a fallback for each.
 */
package ads.config

data class ClickContext(
    val deeplink: String? = null,
    val fallbackUrl: String? = null,
    val landingUrl: String? = null,
    val landingFallbackUrl: String? = null
)
