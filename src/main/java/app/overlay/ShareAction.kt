/*
 * Opens the share sheet with the text, then clears the presenter's closed flag so a later back
 * press is handled again.
 */
package app.overlay

import kotlinx.coroutines.CoroutineScope

internal class ShareAction(
   private val presenter: OverlayPresenter,
   private val shareText: String
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      presenter.activity?.openShareSheet(shareText)
      presenter.closed = false
   }
}
