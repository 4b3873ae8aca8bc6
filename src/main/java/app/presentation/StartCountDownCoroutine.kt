/*
 * Starts the countdown only when no timer job exists or the previous one has completed; a running
 * job is left untouched and the new seconds value is ignored.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartCountDownCoroutine(
    private val scope: CoroutineScope,
    private val seconds: Int,
    private val presenter: SeltaNexPresenter
): PresentationAction {
    override suspend operator fun invoke(){

            DraraTixLog.d("Starting Countdown Timer ($seconds)")
        if (presenter.countdownJob?.isCompleted != false) {
            // Only start a new job if there's no active job
            DraraTixLog.d("Starting count down timer")
            // Seconds must be stored before launching, because the timer reads and decrements this
            // field; for example 3 gives text updates at 1 s and 2 s, then the finish callback at
            // 3 s.
            presenter.countdownSeconds = seconds

            // The timer gets the launched coroutine as its scope, so cancelling countdownJob ends
            // its loop.
            presenter.countdownJob = scope.launch {
                CountDownTimerCoroutine(this, presenter)()
            }
        }
    }
}
