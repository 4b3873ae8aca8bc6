/*
 * Adds or removes a small tap target that closes the full-screen ad, depending on the enable flag.
 * Enabling pins a plain View to the layout's top-right corner, wires its click to the connector's
 * close, and hands the View to the ad session's contract. Disabling finds that View by its id,
 * detaches it and asks the contract to drop it as an obstruction. The view id is the only link
 * between the two paths, so enable and disable must run against the same layout.
 */
package app.presentation

import android.view.View
import android.widget.RelativeLayout
import app.imagecache.DisplayUtils
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import draratix.build.ViewIds

class CustomCloseButtonCoroutine(
    private val presenter: BaseViewController,
    private val enable: Boolean
) {
    suspend operator fun invoke() {

        if (enable) {
            // Checking for the id first keeps repeated enables from stacking duplicate buttons.
            if (presenter.layout.findViewById<View>(ViewIds.draratix_custom_close) != null) {
                DraraTixLog.d("Custom close already enabled.")
                return
            }
            val closeButton = View(presenter.activity).apply {
                id = ViewIds.draratix_custom_close
                setOnClickListener { onCustomCloseClick(presenter, it) }
            }
            val buttonSize = DisplayUtils.dpToPx(1, presenter.activity.baseContext)
            val parameters = RelativeLayout.LayoutParams(buttonSize, DisplayUtils.dpToPx(1, presenter.activity.baseContext)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                // The 15 dp top and right margins keep the button inset from the corner it is
                // aligned to.
                setMargins(0, DisplayUtils.dpToPx(15, presenter.activity), DisplayUtils.dpToPx(15, presenter.activity), 0)
            }

            presenter.layout.addView(closeButton, parameters)

            // Registration is skipped when there is no ad session or contract; a rejected view is
            // only logged, and the button stays in the layout.
            this.presenter.adSession?.let {
                try {
                    it.contract?.let { omSessionManager ->
                        val friendlyObstructionPurpose = FriendlyObstructionPurpose.CLOSE_AD
                        try {
                            omSessionManager.adSession?.a(closeButton)
                        } catch (iae: IllegalArgumentException) {
                            DraraTixLog.e("Error registering obstruction with error msg - ${iae.localizedMessage}")
                        }
                    }
                } catch (iae: IllegalArgumentException) {
                    DraraTixLog.e("Error registering obstruction with error msg - ${iae.localizedMessage}")
                }
            }
        } else {
            // Disabling without a prior enable finds no view and does nothing.
            presenter.layout.findViewById<View>(ViewIds.draratix_custom_close)?.let {
                presenter.layout.removeView(it)
                this.presenter.adSession?.let { session ->
                    try {
                        session.contract?.removeObstruction(it)
                    } catch (iae: IllegalArgumentException) {
                        DraraTixLog.e("Error removing registered obstruction with error msg - ${iae.localizedMessage}")
                    }
                }
            }
        }
    }

    private fun onCustomCloseClick(view: BaseViewController, v: View?){
        view.fullScreenConnector.close()
    }
}
