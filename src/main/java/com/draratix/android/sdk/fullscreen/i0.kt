/*
 * Mirrors FullscreenBridge as suspend functions, so the presenter can carry out each action inside
 * a coroutine. The names match the bridge one for one, except that startCountDownTimer arrives as
 * e, and a(args) has no bridge method of that name.
 */
package com.draratix.android.sdk.fullscreen

/**
 * The fullscreen presenter's role: what PresenterBridge forwards from the core script. The
 * count-down start is e(skipInterval); a(url) loads a page in the ad's web view.
 */
interface i0 {
    /**
     * Being suspend, every member here can only be called from a coroutine or another suspend
     * function.
     */
    suspend fun pauseCountDownTimer()
    suspend fun captureImage()
    suspend fun resumeCountDownTimer()
    suspend fun setForwardButtonEnabled(enabled: Boolean)
    suspend fun setBackButtonEnabled(enabled: Boolean)
    suspend fun draraTixBrowserClosed()
    suspend fun useCustomClose(enabled: Boolean)
    suspend fun setClosable(closable: Boolean)
    suspend fun skipThankYouPage(skip: Boolean)
    suspend fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String)
    /**
     * Takes the same skipInterval that FullscreenBridge.startCountDownTimer receives.
     */
    suspend fun e(skipInterval: Int)
    suspend fun showDraraTixBrowser(viewModelIdentifier: String)
    suspend fun a(args: String)
    suspend fun startOMSession(args: String)
    suspend fun endOMSession()
    /**
     * timeFrame stays nullable here, as it is in the bridge.
     */
    suspend fun loadSeltaNexPage(url: String, frequencyCap: Int, timeFrame: String?)
    suspend fun showSeltaNexHeader(showHeader: Int)
    suspend fun showNextButton()
    suspend fun showFinishButton()
    suspend fun closeAdExperience()
    suspend fun permissionRequest(permissions: String, requestCode: Int)
    suspend fun createCalendarEvent(data: String)
    suspend fun loadThankYouPage(url: String)
    suspend fun dismissOfferCancellationDialog()
    suspend fun showCancelDialog(message: String, exitButton: String, continueButton: String)
    suspend fun openOutsideApplication(url: String)
    suspend fun showPlatformBrowser(url: String)
    suspend fun showDialog(jsonConfiguration: String)
    suspend fun storePicture(url: String)
    suspend fun showToast(messageId: Int)
    suspend fun showErrorDialog(message: String)
    suspend fun openShareSheet(data: String)
    suspend fun reportPowerState()
}
