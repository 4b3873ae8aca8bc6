/*
 * Lists the calls the fullscreen ad's core script can make on the native side, each as a plain,
 * non-suspending entry point. i0 declares the same actions as suspend functions for the presenter
 * to carry out.
 */
package com.draratix.android.sdk.fullscreen

/**
 * The calls the fullscreen ad's core script makes on the native side (implemented by
 * app.fullscreen.actions.PresenterBridge, which hands each one on to the presenter, i0).
 */
interface FullscreenBridge {
    fun pauseCountDownTimer()
    fun captureImage()
    fun resumeCountDownTimer()
    fun setForwardButtonEnabled(enabled: Boolean)
    fun setBackButtonEnabled(enabled: Boolean)
    fun draraTixBrowserClosed()
    fun useCustomClose(enabled: Boolean)
    fun setClosable(closable: Boolean)
    fun skipThankYouPage(skip: Boolean)
    /**
     * forceOrientationChange is typed as a plain String, not an enum.
     */
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String)
    /**
     * Receives skipInterval under this name, while i0 takes the same value as e(skipInterval).
     */
    fun startCountDownTimer(skipInterval: Int)
    fun showDraraTixBrowser(viewModelIdentifier: String)
    fun startOMSession(args: String)
    fun endOMSession()
    /**
     * timeFrame may be null; frequencyCap is passed as an Int.
     */
    fun loadSeltaNexPage(url: String, frequencyCap: Int, timeFrame: String?)
    fun showSeltaNexHeader(showHeader: Int)
    fun showNextButton()
    fun showFinishButton()
    fun closeAdExperience()
    /**
     * permissions arrive as one string, and requestCode is the value that comes back with the
     * answers.
     */
    fun permissionRequest(permissions: String, requestCode: Int)
    fun createCalendarEvent(data: String)
    fun loadThankYouPage(url: String)
    fun dismissOfferCancellationDialog()
    fun showCancelDialog(message: String, exitButton: String, continueButton: String)
    fun openOutsideApplication(url: String)
    fun showPlatformBrowser(url: String)
    fun showDialog(jsonConfiguration: String)
    fun storePicture(url: String)
    fun showToast(messageId: Int)
    fun showErrorDialog(message: String)
    fun openShareSheet(data: String)
    fun reportPowerState()
}
