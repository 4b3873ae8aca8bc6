package tech.jalvalor.s3

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * The outcome of one of a GAM adapter's (SSP 3 or 17) full-screen GAM loads (the primary request or an add-on), with the adapter's
 * done / count protocol: a loaded ad is cached under [format] (an expiry of 0 or less falls back to 55), its paid
 * events go to [onRevenue] in currency units, and only the first success reports onAdLoaded; each failure takes
 * one from [count], and the failure that brings it to 0 reports, unless an ad has loaded already.
 */
internal class FullScreenLoad(
    private val count: AtomicInteger,
    private val done: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val ssp: SSP,
    private val price: Double,
    private val expiry: Int,
    private val slot: String,
    private val onRevenue: (Double) -> Unit,
    private val format: AdFormat2,
) {
    fun loaded(ad: Any, responseInfo: ResponseInfo?, setPaidListener: (OnPaidEventListener) -> Unit) {
        responseInfo?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
        val crackleAd = CrackleAd(price, 0, 0)
        CrackleAdManager.cacheAd(context.applicationContext, ssp.getName(), format, ad, if (expiry > 0) expiry else 55, slot, crackleAd, "", true)
        setPaidListener(OnPaidEventListener { PaidEventReporter.report(it.valueMicros, 1000000, onRevenue) })
        if (done.compareAndSet(false, true) && count.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    fun failed(error: LoadAdError) {
        error.responseInfo?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
        if (count.decrementAndGet() == 0 && !done.get()) {
            listener.onAdFailedToLoad(AdsError(error.code, error.message))
        }
    }
}

/** The GAM adapters' app-open load: the ad is cached as an app-open ad. */
class AppOpenLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, ssp: SSP, context: Context,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit,
) : AppOpenAd.AppOpenAdLoadCallback() {
    private val load = FullScreenLoad(count, done, listener, context, ssp, price, expiry, slot, onRevenue, AdFormat2.AO)
    override fun onAdLoaded(ad: AppOpenAd) = load.loaded(ad, ad.responseInfo) { ad.onPaidEventListener = it }
    override fun onAdFailedToLoad(error: LoadAdError) = load.failed(error)
}

/** The GAM adapters' interstitial load, cached as [format]: an interstitial, or one standing in for a rewarded slot. */
open class InterstitialLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, context: Context, ssp: SSP,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit, format: AdFormat2 = AdFormat2.I,
) : AdManagerInterstitialAdLoadCallback() {
    private val load = FullScreenLoad(count, done, listener, context, ssp, price, expiry, slot, onRevenue, format)
    override fun onAdLoaded(ad: AdManagerInterstitialAd) = load.loaded(ad, ad.responseInfo) { ad.onPaidEventListener = it }
    override fun onAdFailedToLoad(error: LoadAdError) = load.failed(error)
}

/** An interstitial add-on of a rewarded load: cached as a rewarded ad. */
class RewardedAddOnInterstitialLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, context: Context, ssp: SSP,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit,
) : InterstitialLoadCallback(count, done, listener, context, ssp, price, expiry, slot, onRevenue, AdFormat2.R)

/** An interstitial add-on of a rewarded-interstitial load: cached as a rewarded interstitial. */
class RewardedInterstitialAddOnInterstitialLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, context: Context, ssp: SSP,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit,
) : InterstitialLoadCallback(count, done, listener, context, ssp, price, expiry, slot, onRevenue, AdFormat2.RI)

/** The GAM adapters' rewarded load. */
class RewardedLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, context: Context, ssp: SSP,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit,
) : RewardedAdLoadCallback() {
    private val load = FullScreenLoad(count, done, listener, context, ssp, price, expiry, slot, onRevenue, AdFormat2.R)
    override fun onAdLoaded(ad: RewardedAd) = load.loaded(ad, ad.responseInfo) { ad.onPaidEventListener = it }
    override fun onAdFailedToLoad(error: LoadAdError) = load.failed(error)
}

/** The GAM adapters' rewarded-interstitial load, cached as [format]: a rewarded interstitial, or one for a rewarded slot. */
open class RewardedInterstitialLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, context: Context, ssp: SSP,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit, format: AdFormat2 = AdFormat2.RI,
) : RewardedInterstitialAdLoadCallback() {
    private val load = FullScreenLoad(count, done, listener, context, ssp, price, expiry, slot, onRevenue, format)
    override fun onAdLoaded(ad: RewardedInterstitialAd) = load.loaded(ad, ad.responseInfo) { ad.onPaidEventListener = it }
    override fun onAdFailedToLoad(error: LoadAdError) = load.failed(error)
}

/** A rewarded-interstitial add-on of a rewarded load: cached as a rewarded ad. */
class RewardedAddOnRewardedInterstitialLoadCallback(
    count: AtomicInteger, done: AtomicBoolean, listener: CrackleNewAdListener, context: Context, ssp: SSP,
    price: Double, expiry: Int, slot: String, onRevenue: (Double) -> Unit,
) : RewardedInterstitialLoadCallback(count, done, listener, context, ssp, price, expiry, slot, onRevenue, AdFormat2.R)

typealias AdManagerInterstitialCallback = RewardedInterstitialAddOnInterstitialLoadCallback
typealias InterstitialAsRewardedLoadCallback = RewardedAddOnInterstitialLoadCallback
typealias RewardedInterstitialAsRewardedLoadCallback = RewardedAddOnRewardedInterstitialLoadCallback
typealias RewardedInterstitialLoadCallbackB = RewardedInterstitialLoadCallback
