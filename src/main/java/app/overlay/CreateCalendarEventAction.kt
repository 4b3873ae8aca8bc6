/*
 * Hands the calendar event string to the presenter's activity; skipped when no activity is
 * attached.
 */
package app.overlay

import kotlinx.coroutines.CoroutineScope

internal class CreateCalendarEventAction(
   private val presenter: OverlayPresenter,
   private val calendarEvent: String
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      presenter.activity?.createCalendarEvent(calendarEvent)
   }
}
