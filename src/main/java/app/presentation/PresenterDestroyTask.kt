/*
 * Destroys the full-screen connector and waits one second. If the web view has a parent, it is
 * removed from the presenter's layout; then the web view's a() is called and the presenter's job
 * is cancelled.
 */
package app.presentation

import kotlinx.coroutines.delay

class PresenterDestroyTask (
    private val presenter: BaseViewController
) {
    suspend fun run() {
        this.presenter.fullScreenConnector.destroy()

        delay(1000L)


        if (this.presenter.webView.parent != null) {
            val layout = this.presenter.layout
            layout.removeView(this.presenter.webView)
        }

        this.presenter.webView.a()
        this.presenter.job.cancel()
    }
}
