package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.jalvalor.cracklertbsdk.vast.VastParser

/**
 * The MREC video's load: its VAST markup parsed (wrappers followed) into the ad it plays. At MREC size
 * the load is reported at once and the owner shows it later; otherwise it is rendered now, and its
 * page reports the load.
 */
class LoadAdTask(
    private val mrec: CrackleRtbMrecVideo,
    private val adm: String,
    private val isMrecSize: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ad = try { VastParser(adm, 30).fetchAdWithTimeout() } catch (_: Throwable) { null }
        withContext(Dispatchers.Main) {
            if (ad == null) {
                mrec.listener?.onAdLoadFailed()
            } else {
                mrec.vastAd = ad
                mrec.useMrecSize.set(isMrecSize)
                if (isMrecSize) mrec.listener?.onAdLoadSucceeded() else mrec.show()
            }
        }
    }
}
