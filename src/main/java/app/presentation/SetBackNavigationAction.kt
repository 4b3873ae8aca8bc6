/*
 * When invoked, logs the enabled flag and passes it to the footer presenter, which turns backward
 * navigation on or off.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog

internal class SetBackNavigationAction(private val presenter: SeltaNexPresenter, private val enabled: Boolean): PresentationAction {

    override suspend operator fun invoke() {
        DraraTixLog.d("Updating back navigation to (${enabled})")
        presenter.footerPresenter.enableBackwardNavigation(enabled)
    }
}
