package tech.jalvalor.admanager

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * GAM Rewarded load callback. On success it passes the response info to [CrackleAdManager],
 * has it cache the ad under this adapter's name with the [AdFormat2.R] format,
 * [priority] (230 when none was given) and [placement], routes the ad's paid events to
 * [notifyPaidEvent], and fires `listener.onAdLoaded(price)` at most once ([loaded] CAS). On
 * failure it decrements [remaining] and emits `onAdFailedToLoad(AdsError(code, message))` only
 * once every request has failed and nothing has loaded.
 */
class RewardedLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleAdListener,
    private val context: Context,
    private val price: Double,
    private val adapter: AdManagerSspAdapter2,
    private val priority: Int,
    private val placement: String,
    private val onPaid: (Double) -> Unit,
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        val responseInfoString = ad.responseInfo.toString()
        // The response info is passed on before the ad is cached.
        CrackleAdManager.processGamInteraction(context, responseInfoString)

        val perAd = CrackleAd(price, 0, 0)

        // A priority of zero or below falls back to 230.
        CrackleAdManager.cacheAd(
            context.applicationContext,
            adapter.name,
            AdFormat2.R,
            ad,
            if (priority > 0) priority else 230,
            placement,
            perAd,
            "",
        )

        // The listener is attached after caching. Later paid events go to onPaid.
        ad.setOnPaidEventListener { adValue -> notifyPaidEvent(onPaid, adValue) }

        // The loaded flag is shared across parallel requests. Only the first success notifies the
        // listener, while every success is still cached above.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(price)
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failed load can still carry GAM ResponseInfo; pass it on.
        adError.responseInfo?.let {
            ResponseLogger.logResponse(it, "toString(...)", CrackleAdManager, context)
        }
        // remaining is shared and only failures decrement it. The failure that reaches zero
        // reports, unless a success already set loaded. Starting at 3 with all failing, only the
        // third failure reports.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            val message = adError.message
            // The code and message come from the last failure only.
            listener.onAdFailedToLoad(AdsError(adError.code, message))
        }
    }

    companion object {
        /**
         * Paid-event forwarder for a rewarded ad: passes the value in micros, with 1,000,000
         * micros per unit, and [onPaid] to [sendPaidValue].
         */
        @JvmStatic
        fun notifyPaidEvent(onPaid: (Double) -> Unit, adValue: AdValue) {
            // valueMicros is in millionths of the currency unit, so 1,500,000 micros is 1.5 units.
            sendPaidValue(adValue.valueMicros, 1000000, onPaid)
        }
    }
}
