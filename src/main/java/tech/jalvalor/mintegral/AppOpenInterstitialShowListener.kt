/*
 * Forwards MBridge splash-show callbacks for an app open ad shown in a rewarded interstitial slot
 * to a CrackleAdListener. On success, onShown runs before the listener hears of the display.
 * Failure and dismiss both tear down the same way: clear the layout, reset the shared
 * ZZS5.isAppOpenAdCalled flag, notify the listener, destroy the splash handler and finish the host
 * activity. splashHandler must be an MBSplashHandler, or the cast throws ClassCastException. Only
 * a failure sends a request log, and only a dismiss grants a reward.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.app.Activity
import android.widget.RelativeLayout
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/*
Mintegral SSP
*/

// this will come when you try to show app open in rewarded interstitial ad 
class AppOpenInterstitialShowListener(
    private val onShown:() -> Unit,
    private val listener: CrackleAdListener,
    private val layout: RelativeLayout,
    private val mintegralSsp: ZZS5,
    private val splashHandler: Any, private val activity: Activity,
    private val rewardListener: CrackleUserRewardListener
) : MBSplashShowListener {

    override fun onShowSuccessed(ids: MBridgeIds?) {
        onShown()
        listener.onAdDisplayed()
    }

    override fun onShowFailed(ids: MBridgeIds?, errorMsg: String?) {
        layout.removeAllViews()
        // Clearing the shared flag before notifying means a listener that reacts to the failure
        // already sees it as false.
        ZZS5.isAppOpenAdCalled.set(false)
        // The error code is always 0, and a null message becomes an empty string.
        listener.onAdFailedToShow(AdsError(  0,errorMsg ?: ""))
        AdRequestLogSender.send(
            mintegralSsp,
            AdRequestLogger.setupAdRequestStatus(
                mintegralSsp,
                StringBuilder("ssp=s"),
                "&core=1.2.3&sv=",
            ),
            "&av=1.2.3.1",
            CrackleAdManager,
            "onShowFailAOInRwdInt?${errorMsg}"
        )
        (splashHandler as MBSplashHandler).onDestroy()
        // The handler is destroyed before the activity finishes, so the splash ad is released
        // while its host still exists.
        activity.finish()
    }

    override fun onDismiss(ids: MBridgeIds?, type: Int) {
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        listener.onAdDismissed()
        // A default CrackleReward is granted on every dismiss, whatever the type value.
        rewardListener.onUserRewarded(CrackleReward())
        (splashHandler as MBSplashHandler).onDestroy()
        activity.finish()
    }
    
    /**
     * Zoom-out events have no effect here.
     */
    override  fun onZoomOutPlayStart(ids: MBridgeIds?) = Unit

    override  fun onZoomOutPlayFinish(ids: MBridgeIds?) = Unit

    // countdown ticks are ignored
    override  fun onAdTick(ids: MBridgeIds?,timeLeft:  Long) = Unit

    override  fun onAdClicked(ids: MBridgeIds?) =
        listener.onAdClicked()


}
