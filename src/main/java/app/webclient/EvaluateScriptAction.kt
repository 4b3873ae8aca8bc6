package app.webclient

import com.draratix.android.sdk.webview.WebViewContainer

internal class EvaluateScriptAction( private val controller: WebViewController, private val script: String ) {
    fun execute() {
        // Skipped without a container, and no AdWebView cast is made here.
        controller.webViewContainer?.let { WebViewContainer.a(it, script) }
    }
}
