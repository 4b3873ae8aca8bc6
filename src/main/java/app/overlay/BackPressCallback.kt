/*
 * Handles a back press by marking the overlay presenter closed and signalling its overlay
 * interface, so presses after the first do nothing until closed is cleared.
 */
package app.overlay

import androidx.activity.OnBackPressedCallback
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity

internal class BackPressCallback(
   private val activity: DraraTixBrowserActivity
) : (OnBackPressedCallback) -> Unit {
   override fun invoke(callback: OnBackPressedCallback) {
      val presenter = activity.overlayPresenter
      if (presenter != null && !presenter.closed) {
         presenter.closed = true
         presenter.overlayInterface.b()
      }
   }
}
