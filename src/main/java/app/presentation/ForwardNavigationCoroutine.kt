/*
 * Logs the requested forward-navigation state, then hands the flag unchanged to the footer
 * presenter's enableForwardNavigation.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog

internal class ForwardNavigationCoroutine(
    private val presenter: SeltaNexPresenter,
    private val forwardEnabled: Boolean
): PresentationAction {
    override suspend operator fun invoke() {
        DraraTixLog.d("Updating forward navigation to ($forwardEnabled)")
        presenter.footerPresenter.enableForwardNavigation(forwardEnabled)
    }
}
