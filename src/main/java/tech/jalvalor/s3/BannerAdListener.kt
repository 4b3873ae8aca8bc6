package tech.jalvalor.s3

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * The GAM events of a GAM adapter's (SSP 3 or 17) banner or native-view loads. A click and an impression are told to the
 * shown ad's listeners by the cached ad's id ([adIdRef], as the load last set it); an impression also reaches
 * [onImpression] and, when touches are blocked ([touchBlockMillis] > 0), is timed for the wrapper that reads
 * [lastImpressionUptime]. Failures follow the adapter's done / count protocol.
 */
class BannerAdListener(
    private val count: AtomicInteger,
    private val done: AtomicBoolean,
    private val listener: CrackleNewAdViewAdListener,
    private val context: Context,
    private val adIdRef: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
    private val touchBlockMillis: Long = 0,
    private val lastImpressionUptime: Ref.LongRef = Ref.LongRef(),
) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
        if (count.decrementAndGet() == 0 && !done.get()) {
            listener.onAdFailedToLoad(AdsError(error.code, error.message))
        }
    }

    override fun onAdClicked() {
        CrackleAdManager.notifyClick(adIdRef.element)
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        CrackleAdManager.removeImpressionAds(adIdRef.element)
        onImpression()
        if (touchBlockMillis > 0) lastImpressionUptime.element = SystemClock.uptimeMillis()
    }
}

typealias AddOnBannerAdListener = BannerAdListener
typealias UnifiedAdListener = BannerAdListener
typealias NativeAdListener = BannerAdListener
typealias AdManagerBannerListener = BannerAdListener
typealias AddOnBannerListener = BannerAdListener
typealias UnifiedBannerListener = BannerAdListener
typealias NativeAdViewLoadCallback = BannerAdListener
