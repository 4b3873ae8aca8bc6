package tech.jalvalor.s3

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * The GAM events of a full-screen native add-on load of a GAM adapter (SSP 3 or 17): failures follow the adapter's done / count
 * protocol; a click marks the ad as used ([onAdExpired], on the background runner).
 */
class InterstitialNativeAdListener(
    private val count: AtomicInteger,
    private val done: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val onAdExpired: () -> Unit,
) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
        if (count.decrementAndGet() == 0 && !done.get()) {
            listener.onAdFailedToLoad(AdsError(error.code, error.message))
        }
    }

    override fun onAdClicked() {
        TaskRunner.runBackgroundTask { onAdExpired() }
    }
}

typealias AppOpenNativeAdListener = InterstitialNativeAdListener
typealias RewardedNativeAdListener = InterstitialNativeAdListener
typealias RewardedInterstitialNativeAdListener = InterstitialNativeAdListener
typealias NativeAppOpenLoadCallback = InterstitialNativeAdListener
typealias NativeInterstitialLoadCallback = InterstitialNativeAdListener
typealias NativeRewardedLoadCallback = InterstitialNativeAdListener
typealias NativeRewardedInterstitialLoadCallback = InterstitialNativeAdListener
