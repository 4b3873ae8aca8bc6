/*
 * Opens the image chooser from the presenter's activity, switching to the main dispatcher to start
 * it.
 */
package app.overlay

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import coroutine.CoroutineLauncher
import coroutine.DispatcherProvider
import kotlinx.coroutines.CoroutineScope

internal class ResolvePresenterAction(private val holder: PresenterOverlayBridge) : suspend CoroutineScope.() -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // When get() returns null nothing happens; otherwise the cast throws if the object is not an
      // OverlayPresenter.
      holder.presenterRef.get()?.let {
         val presenter = it as OverlayPresenter
         CoroutineLauncher.withContext(DispatcherProvider.mainDispatcher()) {
            presenter.activity?.let { activity ->
               (activity as DraraTixBrowserActivity).imageChooser.a(activity)
            }
         }
      }
   }
}
