/*
 * Logs the new enabled state of the back button and applies it to the presenter's attached browser
 * activity.
 */
package app.overlay

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog

class BackNavigationUpdate(private val enabled: Boolean, private val owner: OverlayPresenter) {
    fun run() {
        DraraTixLog.d("Updating back navigation to ($enabled)")
        // The closed flag is reset to false even when no activity is attached, so only the log and
        // this flag change in that case.
        owner.closed = false
        owner.activity?.let {
            (it as DraraTixBrowserActivity).c!!.headerBinding.backButton.isEnabled = enabled
        }
    }
}
