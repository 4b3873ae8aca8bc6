/*
 * Function value that forwards an ad id to the app-open ad's requestAd.
 */
package tech.jalvalor.core_sdk.ads

internal class AppOpenLoadReference(private val appOpenAd: CrackleAppOpenAd) : (String) -> Unit {
    override fun invoke(adId: String) {
        appOpenAd.requestAd(adId)
    }
}
