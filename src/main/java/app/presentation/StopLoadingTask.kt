/*
 * Stops loading on webView.a, then calls webView.a().
 */
package app.presentation

internal class StopLoadingTask (
    private val controller: SeltaNexPresenter
) {
    fun run() {
        this.controller.webView.a.stopLoading()
        this.controller.webView.a()
    }
}
