package tech.jalvalor.cracklertbsdk.vast4

/**
 * The result of loading VAST ads.
 *
 * @property ads The loaded ads.
 * @property errors The errors collected while loading.
 */
data class VastLoadResult(
    val ads: List<VastAd>,
    val errors: List<Throwable>,
)
