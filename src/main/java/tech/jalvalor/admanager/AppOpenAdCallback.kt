package tech.jalvalor.admanager

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** AdLoadCallback for App Open format. */
class AppOpenAdCallback(
    private val context: Context,
    private val price: Double,
    private val owner: AdManagerSspAdapter,
    private val timeout: Int,
    private val adUnitId: String,
    private val loaded: AtomicBoolean,
    private val listener: CrackleAdListener,
    private val onPaid: (Double) -> Unit,
    private val remaining: AtomicInteger,
) : AppOpenAdLoadCallback() {
    /**
     * Handles a successful ad load.
     *
     * @param ad The loaded [AppOpenAd].
     */
    override fun onAdLoaded(ad: AppOpenAd) {
        val responseInfo = ad.responseInfo.toString()
        CrackleAdManager.processGamInteraction(context, responseInfo)
        val crackleAd = CrackleAd(price, 0, 0)
        // Cached under the App Open format; a timeout of zero or less falls back to a 230-minute
        // TTL.
        CrackleAdManager.cacheAd(
            context = context.applicationContext,
            sspName = owner.name,
            adFormat = AdFormat2.AO,
            ad = ad,
            cacheTtlMinutes = if (timeout > 0) timeout else 230,
            s3AdUnitId = adUnitId,
            crackleAd = crackleAd,
            ssbCreativeId = "",
        )
        // The listener is attached before the load is reported. Example: 1,250,000 micros become
        // 1.25.
        ad.onPaidEventListener = OnPaidEventListener { adValue ->
            // Paid value arrives in micros
            onPaid(adValue.valueMicros.toDouble() / 1000000)
        }
        // Callbacks that share this flag report a load at most once; later successes are still
        // cached but not reported.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(price)
        }
    }

    /**
     * Handles a failed ad load.
     *
     * @param adError The error from the failed load.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            CrackleAdManager.processGamInteraction(context, it.toString())
        }

        // Only failures decrement the shared count. The failure that brings it to zero reports,
        // and only if no sibling has loaded.
        if (remaining.decrementAndGet() == 0) {
            if (!loaded.get()) {
                listener.onAdFailedToLoad(
                    AdsError(
                        code = adError.code,
                        message = adError.message,
                    ),
                )
            }
        }
    }
}
