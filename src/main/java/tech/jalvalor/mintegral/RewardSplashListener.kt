/*
 * Shows a Mintegral splash in its own Activity and treats the splash's dismissal as a completed
 * reward. Dismissal clears the layout, resets ZZS5.isAppOpenAdCalled, reports the dismissal,
 * grants a default CrackleReward, destroys the handler and finishes the Activity. Show failure
 * does the same cleanup but grants nothing.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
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

internal class RewardSplashListener(
    private val onShown: () -> Unit,
    private val listener: CrackleAdListener,
    private val layout: RelativeLayout,
    private val adapter: ZZS5,
    private val handler: MBSplashHandler,
    private val activity: Activity,
    private val rewardListener: CrackleUserRewardListener
) : MBSplashShowListener {
    override fun onAdClicked(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onAdTick(ids: MBridgeIds?, time: Long) {
    }

    override fun onDismiss(ids: MBridgeIds?, type: Int) {
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        listener.onAdDismissed()
        // The reward is granted on every dismissal, whatever the dismiss type. It always carries
        // CrackleReward's default values, never an amount from the ad.
        rewardListener.onUserRewarded(CrackleReward())
        handler.onDestroy()
        activity.finish()
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        // No reward is given on failure. A null message yields an empty error text but appears as
        // null in the report tag onShowFailAOInRwd.
        listener.onAdFailedToShow(AdsError(0, message ?: ""))
        CrackleAdManager.reportSspException("onShowFailAOInRwd?" + message, "ssp=s" + adapter.name + "&core=1.2.3&sv=" + adapter.sdkVersion + "&av=1.2.3.1")
        handler.onDestroy()
        activity.finish()
    }

    override fun onShowSuccessed(ids: MBridgeIds?) {
        onShown()
        listener.onAdDisplayed()
    }

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) {
    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) {
    }
}
