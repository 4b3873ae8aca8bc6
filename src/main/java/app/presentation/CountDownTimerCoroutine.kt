package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class CountDownTimerCoroutine(
    private val coroutineScope: CoroutineScope,
    private val presenter: SeltaNexPresenter
) {
    suspend operator fun invoke() {
        // Zero or negative seconds return at once, with no delay and no finish callback.
        if (presenter.countdownSeconds <= 0) return

        // Wait for 1000 ms before starting the countdown
        delay(1000L)

        // Now start the countdown loop
        while (coroutineScope.isActive) {
            // Example: starting at 3, the text updates at 1 s (2) and 2 s (1), and the finish
            // callback fires at 3 s (0).
            presenter.countdownSeconds--

            if (presenter.countdownSeconds <= 0) {
                DraraTixLog.d("CountDownTimer fired!")
                presenter.countdownListener.onCountdownFinished()
                //Fires when the timer hits 0
            } else {
                DraraTixLog.d("updateTimerView")
                presenter.updateCountdownText()

            }

            // Check if the countdown has finished
            if (presenter.countdownSeconds <= 0) {
                // Breaking here stops the finish callback from firing more than once.
                break
            }
            delay(1000L)
        }
    }
}
