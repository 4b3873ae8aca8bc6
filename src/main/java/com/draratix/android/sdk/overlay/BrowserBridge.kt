/*
 * Lists the core's synchronous calls on the in-app browser; BrowserPresenter repeats them as
 * suspend functions.
 */
package com.draratix.android.sdk.overlay

/** The in-app browser's calls as the core makes them (app.overlay.CoroutineGuard). */
interface BrowserBridge {
    fun captureImage()
    fun closeBrowser()
    fun createCalendarEvent(data: String)
    fun displayError(message: String)
    fun openOutsideApplication(url: String)
    fun openShareSheet(data: String)
    /**
     * resources is the request code; BrowserPresenter names the same parameter requestCode.
     */
    fun permissionRequest(permissions: String, resources: Int)
    fun setBackButtonEnabled(enabled: Boolean)
    fun setForwardButtonEnabled(enabled: Boolean)
    fun setHeader(header: String)
    /**
     * Named duration here but messageId in BrowserPresenter.
     */
    fun showToast(duration: Int)
    fun storePicture(url: String)
    fun webViewLoadStarted(url: String)
}
