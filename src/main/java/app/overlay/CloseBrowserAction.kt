/*
 * Closes the browser overlay: signals the overlay interface, notifies the controls, marks the
 * callback state inactive and informs the activity's action handler, then finishes the activity in
 * a coroutine launched on the presenter.
 */
package app.overlay

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

internal class CloseBrowserAction(
   private val presenter: OverlayPresenter
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      presenter.overlayInterface.c()
      presenter.browserCallbacks?.let {
         it.state.controls?.onBrowserClosed()
         // Marked inactive only after onBrowserClosed has been delivered.
         it.state.active = false
      }
      presenter.activity?.apply {
         (this as DraraTixBrowserActivity).actionHandler.draraTixBrowserClosed()
      }
      // Finishing runs in a separate coroutine, after draraTixBrowserClosed was called.
      presenter.launch {
         presenter.activity?.let {
            (it as DraraTixBrowserActivity).finish()
         }
      }
   }
}
