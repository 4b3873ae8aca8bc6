/*
 * Logs a new title, clears the presenter's closed flag, and then writes the title into the footer
 * title view of the attached browser activity.
 */
package app.overlay

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog

class TitleUpdate(private val owner: OverlayPresenter, private val title: String) {
    fun run() {
        DraraTixLog.d("Updating title to ($title)")
        owner.closed = false
        // With no activity attached, only the log and the flag reset take effect.
        owner.activity?.let {
            (it as DraraTixBrowserActivity).c!!.run {
                footerBinding.titleView.text = title
            }
        }
    }
}
