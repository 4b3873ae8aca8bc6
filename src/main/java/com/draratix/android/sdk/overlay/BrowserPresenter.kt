/*
 * Declares the browser actions as suspend functions, so each one runs in a coroutine. The names
 * follow BrowserBridge, but two parameters are renamed.
 */
package com.draratix.android.sdk.overlay

/** The core's calls on the in-app browser (app.overlay.OverlayPresenter, through CoroutineGuard). */
interface BrowserPresenter {
    suspend fun captureImage()
    suspend fun closeBrowser()
    suspend fun createCalendarEvent(data: String)
    suspend fun displayError(message: String)
    suspend fun openOutsideApplication(url: String)
    suspend fun openShareSheet(data: String)
    /**
     * requestCode takes the place of BrowserBridge's resources parameter.
     */
    suspend fun permissionRequest(permissions: String, requestCode: Int)
    suspend fun setBackButtonEnabled(enabled: Boolean)
    suspend fun setForwardButtonEnabled(enabled: Boolean)
    suspend fun setHeader(header: String)
    /**
     * messageId takes the place of BrowserBridge's duration parameter.
     */
    suspend fun showToast(messageId: Int)
    suspend fun storePicture(url: String)
    suspend fun webViewLoadStarted(url: String)
}
