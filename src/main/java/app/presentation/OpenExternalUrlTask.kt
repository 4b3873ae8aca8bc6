/*
 * Asks the presenter's overlay to open the URL outside the app.
 */
package app.presentation

class OpenExternalUrlTask (
    private val presenter: BaseViewController,
    private val url: String
) {
    fun run() {
        this.presenter.overlay.openOutsideApplication(this.url)
    }
}
