/*
 * Adapts Mintegral splash show callbacks to a CrackleAdListener for a splash placed into a
 * caller-supplied layout, and leaves the hosting screen open. Dismissal clears the layout,
 * destroys the handler, resets ZZS5.isAppOpenAdCalled and then notifies the listener. Show failure
 * clears the layout, resets the flag, notifies the listener, destroys the handler and reports the
 * failure.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
import android.widget.RelativeLayout

import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class SplashShowListener(
    private val onShown: () -> Unit,
    private val listener: CrackleAdListener,
    private val layout: RelativeLayout,
    private val handler: MBSplashHandler,
    private val adapter: ZZS5,
) : MBSplashShowListener {
    override fun onAdClicked(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onAdTick(ids: MBridgeIds?, time: Long) {
    }

    override fun onDismiss(ids: MBridgeIds?, type: Int) {
        layout.removeAllViews()
        handler.onDestroy()
        ZZS5.isAppOpenAdCalled.set(false)
        listener.onAdDismissed()
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        layout.removeAllViews()
        ZZS5.isAppOpenAdCalled.set(false)
        // A null message gives an empty error text but shows as null in the onShowFailAOInAO
        // report.
        listener.onAdFailedToShow(AdsError(0, message ?: ""))
        handler.onDestroy()
        CrackleAdManager.reportSspException("onShowFailAOInAO?" + message, "ssp=s" + adapter.name + "&core=1.2.3&sv=" + adapter.sdkVersion + "&av=1.2.3.1")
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
