/*
 * Restarts the presenter's countdown timer from the presenter's countdownSeconds, and logs that
 * value first.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog

internal class ResumeCountdownAction(private val presenter: SeltaNexPresenter): PresentationAction {

    override suspend operator fun invoke() {
        DraraTixLog.d("Resuming Countdown Timer (${this.presenter.countdownSeconds})")
        // countdownSeconds is read when the action is invoked, not when it is built.
        presenter.startCountDownTimer(this.presenter.countdownSeconds)
    }
}
