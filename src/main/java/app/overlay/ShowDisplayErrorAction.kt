/*
 * Handles a display error by logging it, finishing the activity, destroying the overlay interface
 * and then dropping the presenter's activity, callbacks and context references.
 */
package app.overlay

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope

internal class ShowDisplayErrorAction(
   private val presenter: OverlayPresenter,
   private val errorMessage: String
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      DraraTixLog.d("Dislay error occured while displaying the browser: $errorMessage")
      presenter.activity?.let {
         (it as DraraTixBrowserActivity).finish()
      }
      // Destroy runs even when no activity was attached.
      presenter.overlayInterface.destroy()
      presenter.activity = null
      presenter.browserCallbacks = null
      presenter.context = null
   }
}
