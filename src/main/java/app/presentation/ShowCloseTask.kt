/*
 * Switches the web-traffic flow to its closing page. It stops the current load, clears the header
 * down to a colored close button, and then loads the URL into a newly recreated web view. invoke
 * and run do the same work, and the scope is not used.
 */
package app.presentation

import app.imagecache.DisplayUtils
import com.draratix.android.sdk.webview.WebViewContainer
import kotlinx.coroutines.CoroutineScope

internal class ShowCloseTask(
    private val presenter: SeltaNexPresenter, private val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(coroutineScope: CoroutineScope) {
        presenter.webView.a.stopLoading()
        with(presenter.seltaNexHeaderPresenter) {
            view.hideCountDown()
            view.hideFinishButton()
            view.hideNextButton()
            view.setTitleText("")
            view.hidePageCount()
            view.hideProgressSpinner()
            view.showCloseButton(DisplayUtils.parseColor(config.closeButtonColor))
        }
        // Recreating comes after the header is reset and before the load, so the close page opens
        // in the new web view.
        presenter.recreateWebView()
        WebViewContainer.a(presenter.webView, url)
    }
}
