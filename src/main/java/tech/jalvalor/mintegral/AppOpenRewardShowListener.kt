/*
 * Relays splash-show events for an app open ad shown in a rewarded slot from MBridge to a
 * CrackleAdListener. onShown runs first on a successful show, then onAdDisplayed. On show failure
 * or dismiss, the code empties the layout and clears ZZS5.isAppOpenAdCalled. It then tells the
 * listener, destroys the splash handler and finishes the activity. The handler is held as Any and
 * cast to MBSplashHandler only at teardown, so any other type fails there.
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


// this will come when you try to show app open in rewarded 
class AppOpenRewardShowListener(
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

 
    override fun onShowFailed(ids: MBridgeIds?, errorMsg:  String?){
        layout.removeAllViews()
        // The flag is reset before the listener call, so a listener that reacts to the failure
        // sees it cleared.
        ZZS5.isAppOpenAdCalled.set(false)
        // A null errorMsg is reported as an empty message with code 0.
        listener.onAdFailedToShow(AdsError( 0,errorMsg ?: ""))
        // The log tag ends with the raw error message, so a null message appears as the text
        // "null".
        AdRequestLogSender.send(
            mintegralSsp,
            AdRequestLogger.setupAdRequestStatus(
                mintegralSsp,
                StringBuilder("ssp=s"),
                "&core=1.2.3&sv=",
            ),
            "&av=1.2.3.1",
            CrackleAdManager,
            "onShowFailAOInRwd?${errorMsg}"
        )
        (splashHandler as MBSplashHandler).onDestroy()
        activity.finish()
    }

    override fun onDismiss(ids: MBridgeIds?, type: Int){
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        listener.onAdDismissed()
        // The reward is sent after onAdDismissed, whether the ad was watched fully or skipped.
        rewardListener.onUserRewarded(CrackleReward())
        (splashHandler as MBSplashHandler).onDestroy()
        activity.finish()
    }


    override  fun onZoomOutPlayStart(ids: MBridgeIds?) = Unit

    override  fun onZoomOutPlayFinish(ids: MBridgeIds?) = Unit
    
   
    // countdown ticks are ignored
    override  fun onAdTick(ids: MBridgeIds?,timeLeft: Long) = Unit

    /**
     * Only clicks reach the listener; zoom-out and tick events are dropped.
     */
    override  fun onAdClicked(ids: MBridgeIds?) =
        listener.onAdClicked()


}
