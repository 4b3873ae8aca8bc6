package com.draratix.android.sdk.webview

/** A view that holds an ad's web view and runs scripts in it. */
interface WebViewContainer {
    fun runScript(script: String)

    companion object {
        /** Loads the url; a javascript: url runs its script in the page. */
        fun loadUrl(container: WebViewContainer, url: String) {
            if (url.startsWith("javascript:")) container.runScript(url.removePrefix("javascript:"))
            else (container as AdWebView).openUrl(url, null)
        }

        fun a(container: WebViewContainer, url: String) = loadUrl(container, url)
    }
}
