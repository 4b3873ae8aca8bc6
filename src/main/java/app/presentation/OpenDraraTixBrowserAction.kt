/*
 * Invoking this action has the presenter's overlay show the DraraTix browser at the stored url.
 */
package app.presentation

class OpenDraraTixBrowserAction(
    private val presenter: BaseViewController,
    private val url: String
): PresentationAction {

    override suspend operator fun invoke() {
        presenter.overlay.showDraraTixBrowser(url)
    }
}
