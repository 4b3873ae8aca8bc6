package com.draratix.android.sdk.webview

/** A web view as the core drives it, bound to its view model as the web view presenter (app.webclient.WebViewController). */
interface WebViewPresenter {
    fun postUrl(url: String, postParams: String)
    fun updateWebViewConfiguration(data: String)
    fun permissionResponse(data: String)
    fun addJavascriptInterface()
    fun removeJavascriptInterface()
    fun runScript(script: String)
    fun imageCaptured(url: String)
    fun navigateForward()
    fun navigateBack()
    fun setUrl(url: String)
    fun setCatalogFramePost(data: String)
    fun setAdHtml(data: String)
    fun resumeJSExecution()
    fun pauseJSExecution()
}
