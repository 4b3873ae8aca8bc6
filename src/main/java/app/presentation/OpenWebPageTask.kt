/*
 * Moves the web-traffic flow to a given page. It updates the header's page counter, swaps in a
 * fresh web view with an optional user agent, loads the URL and returns the header to a loading
 * state with a spinner. Because it is a suspend function value, invoke and run do the same work,
 * and the scope argument is not used.
 */
package app.presentation

import app.imagecache.DisplayUtils
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.WebViewContainer
import kotlinx.coroutines.CoroutineScope

internal class OpenWebPageTask(
    private val pageNumber: Int,
    private val presenter: SeltaNexPresenter,
    private val userAgent: String?,
    private val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(coroutineScope: CoroutineScope) {
        DraraTixLog.d("Open Web Page: $pageNumber")
        with(presenter.seltaNexHeaderPresenter) {
            view.setPageCountState(pageNumber, DisplayUtils.parseColor(config.pageCountColor))
        }
        // Recreating comes before the user agent is set and the URL loads, so both apply to the
        // new web view instead of the old one.
        presenter.recreateWebView()
        if (userAgent != null) {
            presenter.webView.setUserAgent(userAgent)
        }
        WebViewContainer.a(presenter.webView, url)
        val webViewController = presenter.webView.b
        if (webViewController != null && webViewController.f()) {
            presenter.webView.requestFocus()
        }
        with(presenter.seltaNexHeaderPresenter) {
            view.hideCountDown()
            view.hideFinishButton()
            view.hideNextButton()
            val spinnerColor = config.spinnerColor
            // With no spinner color configured, the view's default spinner is shown.
            if (spinnerColor == null) {
                view.showProgressSpinner()
            } else {
                view.showProgressSpinner(DisplayUtils.parseColor(spinnerColor))
            }
        }
        // For skippable footers, the footer is hidden each time a page opens.
        if (presenter.adUnit.footerConfig.isSkippable) {
            presenter.footerPresenter.view.setVisible(false)
        }
    }
}
