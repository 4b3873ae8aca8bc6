/*
 * Pairs suspend calls from the core, which change the page, countdown and progress, with plain tap
 * callbacks from the header.
 */
package com.draratix.android.sdk.header

/** The web-traffic presenter as its header and the core drive it. */
interface LifecycleHandler {
    suspend fun loadPage(url: String)
    suspend fun hideWebView()
    suspend fun pauseCountdown()
    suspend fun setCountdownSeconds(seconds: Int)
    suspend fun resumeCountdown()
    suspend fun setProgress(progress: Int)
    suspend fun setTitle(title: String)
    suspend fun updateSeltaNexState(title: String, pageNumber: Int, url: String)
    suspend fun setLoading(loading: Boolean)
    suspend fun setNextButtonVisible(visible: Boolean)
    suspend fun setSpinnerVisible(spinnerVisible: Boolean)
    suspend fun finishSeltaNex()
    /**
     * The tap methods are not suspend, so a view's click listener can call them directly.
     */
    fun didTapNext()
    fun didTapFinish()
    fun didTapClose()
}
