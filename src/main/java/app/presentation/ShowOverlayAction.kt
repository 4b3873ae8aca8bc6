/*
 * Invoking this action passes its stored url to the a method of the presenter's overlay.
 */
package app.presentation

class ShowOverlayAction(
    private val presenter: BaseViewController,
    private val url: String
): PresentationAction {

    override suspend operator fun invoke() {
        presenter.overlay.a(url)
    }
}
