package com.draratix.android.sdk.overlay

/**
 * What an ad's page asks of the device outside the ad (app.overlay.OverlayActionHandler):
 * a(url) saves a picture, d() marks the in-app browser closed, and the named actions.
 */
interface OverlayActions {
    suspend fun a(url: String)
    fun createCalendarEvent(data: String)
    fun d()
    fun draraTixBrowserClosed()
    fun openOutsideApplication(url: String)
    fun openShareSheet(data: String)
    fun showDraraTixBrowser(viewModelIdentifier: String)
    fun showPlatformBrowser(url: String)
    fun showToast(messageId: Int)
    fun storePicture(url: String)
}
