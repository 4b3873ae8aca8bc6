/*
 * Relays the display events of a splash ad shown in a host activity to the app's ad and reward
 * listeners. Both failure and dismissal clear the layout, reset the app-open flag, destroy the
 * handler and finish the activity. On failure it also sends a report with the message. On
 * dismissal it grants a default reward after the dismiss callback.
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

class SplashShowListener(
    private val onShown: () -> Unit,
    private val adListener: CrackleAdListener,
    private val layout: RelativeLayout,
    private val adapter: ZZS5,
    private val handler: MBSplashHandler,
    private val activity: Activity,
    private val rewardListener: CrackleUserRewardListener,
) : MBSplashShowListener {

    override fun onShowSuccessed(ids: MBridgeIds?) {
        // onShown runs before the listener hears that the ad was displayed.
        onShown()
        adListener.onAdDisplayed()
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        // The layout is emptied and the flag reset before the failure is reported, and the handler
        // is destroyed only after the report is sent.
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        adListener.onAdFailedToShow(AdsError(0, message ?: ""))
        ReportSender.send(
            adapter,
            ReportUrlBuilder.appendPrefix(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv="),
            "&av=1.2.3.1",
            CrackleAdManager,
            "onShowFailAOInRwdInt?$message"
        )
        handler.onDestroy()
        activity.finish()
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        adListener.onAdClicked()
    }

    /**
     * Each dismissal, whatever its type value, grants a default reward right after onAdDismissed,
     * then destroys the handler and closes the activity.
     */
    override fun onDismiss(ids: MBridgeIds?, type: Int) {
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        adListener.onAdDismissed()
        rewardListener.onUserRewarded(CrackleReward())
        handler.onDestroy()
        activity.finish()
    }

    /**
     * Tick and zoom-out events are no-ops.
     */
    override fun onAdTick(ids: MBridgeIds?, time: Long) {

    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) {

    }

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) {

    }
}
