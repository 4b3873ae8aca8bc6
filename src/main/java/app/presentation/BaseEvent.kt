package app.presentation

import com.draratix.android.sdk.webview.WebViewContainer
import kotlinx.coroutines.CoroutineScope

/** Loads the page the core names into the web-traffic ad's web view. */
internal class BaseEvent(private val presenter: SeltaNexPresenter, private val url: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = WebViewContainer.loadUrl(presenter.webView, url)
}
