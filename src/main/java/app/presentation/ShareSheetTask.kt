/*
 * Asks the presenter's overlay to show a share sheet with the text.
 */
package app.presentation

class ShareSheetTask (
    private val presenter: BaseViewController,
    private val text: String
) {
    fun run() {
        this.presenter.overlay.openShareSheet(this.text)
    }
}
