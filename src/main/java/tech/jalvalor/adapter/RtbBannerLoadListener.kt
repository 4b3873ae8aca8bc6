/*
 * Bridges a real-time-bidding banner view's callbacks to a core SDK view listener. On a successful
 * load it stamps the ad key with the load time, detaches the view from its parent, may add
 * attribution, and caches the first format's view in CrackleAdManager. It then reports revenue and
 * the loaded CPM. On failure it destroys the view and forwards the error. The key sits in a Ref
 * shared with the caller, so both see the stamped value.
 */
package tech.jalvalor.adapter

import android.content.Context
import android.view.ViewGroup
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import tech.jalvalor.s10.ZZS10

internal class RtbBannerLoadListener(
    private val listener: CrackleAdViewAdListener,
    private val adKey: Ref.ObjectRef<String>,
    private val onImpression: () -> Unit,
    private val bannerView: CrackleRtbBannerView,
    private val sspAdapter: ZZS10,
    private val context: Context,
    private val adFormats: List<AdFormat2>,
    private val rank: Int,
    private val adUnitId: String,
    private val onRevenue: (ecpmDollars: Double) -> Unit,
) : CrackleRtbBannerViewListener {

    override fun onAdImpression() {
        // After a successful load, the key read here already carries the time suffix, so it
        // matches the key the view was cached under.
        CrackleAdManager.removeImpressionAds(adKey.element)
        onImpression()
    }

    override fun onAdLoadSucceeded(adData: AdData) {
        // A key "k" becomes "k_" followed by the current epoch milliseconds, and cacheAd below
        // stores the view under that stamped value.
        adKey.element = adKey.element + "_" + System.currentTimeMillis()
        
        val parent = bannerView.parent as? ViewGroup
        // Android refuses to add a view that still has a parent, so the banner is detached before
        // caching. This clears every child of that parent, not only the banner.
        parent?.removeAllViews()
        
        val ad = CrackleAd(adData.cpm, adData.width, adData.height)

        val dpName = adData.dpName
        // Only names of one or two characters get attribution: "ab" is added, while "" and "abc"
        // are skipped.
        if (dpName.isNotEmpty() && dpName.length < 3) {
            sspAdapter.addAdAttribution(bannerView, context, dpName)
        }

        // Fall back to a rank of 55 when no positive rank was given.
        CrackleAdManager.cacheAd(context.applicationContext, sspAdapter.getName(), adFormats[0], listOf(bannerView), if(rank<=0) 55 else rank, adUnitId, ad, adKey.element)
        // CPM is per thousand impressions, so a cpm of 2.5 reports 0.0025 here. Revenue is
        // reported before the listener hears of the load.
        onRevenue(adData.cpm / 1000.0)
        listener.onAdLoaded(adData.cpm)
    }

    override fun onAdLoadFailed(error: AdError) {
        // The view is destroyed before the failure is forwarded. The SDK error's code and message
        // are copied into an AdsError.
        bannerView.destroy()
        listener.onAdFailedToLoad(AdsError(error.code, error.message))
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdFailedToDisplay() {}

    override fun onAdDisplayed() {}

}
