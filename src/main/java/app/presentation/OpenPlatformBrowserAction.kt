/*
 * Invoking this action first shows the platform browser at url, then notifies the full-screen
 * connector of a clear-browser request.
 */
package app.presentation

class OpenPlatformBrowserAction(
    private val presenter: BaseViewController,
    private val url: String
): PresentationAction {

    override suspend operator fun invoke() {
        presenter.overlay.showPlatformBrowser(url)
        presenter.fullScreenConnector.notifyClearBrowserRequest()
    }
}
