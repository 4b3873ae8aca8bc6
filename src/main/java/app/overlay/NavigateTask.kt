/*
 * Passes the URL to the browser activity's action handler, and does nothing when the presenter has
 * no activity.
 */
package app.overlay

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

class NavigateTask(private val owner: OverlayPresenter, private val url: String) {
    /**
     * There is no dispatcher switch here, so the activity is used on whatever dispatcher the
     * caller runs on.
     */
    suspend fun run() {
        owner.activity?.run {
            (this as DraraTixBrowserActivity).actionHandler.a(url)
        }
    }
}
