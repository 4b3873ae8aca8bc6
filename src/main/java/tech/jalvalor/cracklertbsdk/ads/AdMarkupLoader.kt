/*
 * Passes the native ad's markup URI as a string to TrackingPinger.fireTracking, stores the result
 * as the ad's markup, then calls setUpMrecVideo. Any throwable is swallowed, so nothing is
 * reported on failure.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import tech.jalvalor.cracklertbsdk.network.TrackingPinger

internal class AdMarkupLoader(private val nativeAd: CrackleRtbNative) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {

            val nativeData: Uri? = nativeAd.nativeData.markupUri
            // A null URI is sent as an empty string rather than skipped.
            val url = nativeData?.toString() ?: ""
            nativeAd.admMarkup = TrackingPinger.fireTracking(url)
            nativeAd.setUpMrecVideo()

        } catch (_: Throwable) {
        }
    }

}
