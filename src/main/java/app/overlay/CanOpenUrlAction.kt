/*
 * Opens a URL externally with the presenter's context and, only when that reports success, tells
 * the browser controls the user left the application; nothing happens without a context.
 */
package app.overlay

import app.imagecache.BannerAttributes
import kotlinx.coroutines.CoroutineScope

internal class CanOpenUrlAction(
   private val presenter: OverlayPresenter,
   private val url: String
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      presenter.context?.let {
         if (BannerAttributes.openExternalUrl(it, url)) {
            presenter.browserCallbacks?.let {
               it.state.controls?.onLeftApplication()
            }
         }
      }
   }
}
