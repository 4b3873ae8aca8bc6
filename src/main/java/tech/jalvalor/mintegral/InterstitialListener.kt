/*
 * Adapts Mintegral new-interstitial callbacks to a CrackleAdListener, reacting only to show,
 * click, close and show failure, while load and video progress events are ignored. Close and show
 * failure both reset the shared ZZS5.isInterstitialAdCalled flag and clear the handler's video
 * cache before the listener is told.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class InterstitialListener(
    private val onShown: () -> Unit,
    private val listener: CrackleAdListener,
    private val handler: Any,
    private val adapter: ZZS5,
) : NewInterstitialListener {
    override fun onAdClicked(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        // The handler is typed Any and cast at use, so a handler that is not an
        // MBBidNewInterstitialHandler throws right after the flag is reset and before the listener
        // is notified.
        ZZS5.isInterstitialAdCalled.set(false)
        (handler as MBBidNewInterstitialHandler).clearVideoCache()
        listener.onAdDismissed()
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
    }

    override fun onAdShow(ids: MBridgeIds?) {
        // onShown runs before onAdDisplayed, so its effects are in place by the time the listener
        // is told.
        onShown()
        listener.onAdDisplayed()
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
    }

    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        ZZS5.isInterstitialAdCalled.set(false)
        (handler as MBBidNewInterstitialHandler).clearVideoCache()
        listener.onAdFailedToShow(AdsError(0, message ?: ""))
        CrackleAdManager.reportSspException("onShowFailIntInInt?" + message, "ssp=s" + adapter.name + "&core=1.2.3&sv=" + adapter.sdkVersion + "&av=1.2.3.1")
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }
}
