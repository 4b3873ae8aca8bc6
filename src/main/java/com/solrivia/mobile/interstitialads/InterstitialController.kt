/*
 * Holds one loaded bid and, on show, builds a full-screen Dialog with a Close button layered over
 * the creative. The creative is a VideoView for video bids and an AdViewManager WebView for all
 * others. loadAd must come before show, because show quietly does nothing without a stored
 * configuration and response. Creative events go to whichever listeners were set beforehand, and
 * closing reports onClosed. When the predicate says so, a click and a store-open are reported
 * before the close. destroy tears everything down without reporting a close.
 */
package com.solrivia.mobile.interstitialads

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.solrivia.mobile.legacy.api.exceptions.AdException
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration
import com.solrivia.mobile.legacy.rendering.bidding.data.bid.BidResponse
import com.solrivia.mobile.legacy.rendering.views.interstitial.InterstitialManager
import com.solrivia.mobile.views.AdViewManager
import com.solrivia.mobile.views.VideoView

/**
 * Shows a loaded creative full screen over the activity, with a close button; reports the
 * creative's life to the ad.
 */
internal class InterstitialController(private val activity: Activity) {
    private var onReadyForDisplay: (() -> Unit)? = null
    private var onClicked: (() -> Unit)? = null
    private var onClosed: (() -> Unit)? = null
    private var onFailedToLoad: ((String?) -> Unit)? = null
    private var onDisplayed: (() -> Unit)? = null
    private var onShouldOpenStore: (() -> Unit)? = null
    /**
     * The default answers false, so a close reports no click unless the ad sets a predicate.
     */
    private var shouldTriggerClickOnClose: () -> Boolean = { false }

    private var adUnitConfiguration: AdUnitConfiguration? = null
    private var response: BidResponse? = null
    private var dialog: Dialog? = null
    private var destroyCreative: (() -> Unit)? = null

    fun setOnInterstitialReadyForDisplay(listener: () -> Unit) { onReadyForDisplay = listener }
    fun setOnInterstitialClicked(listener: () -> Unit) { onClicked = listener }
    fun setOnInterstitialClosed(listener: () -> Unit) { onClosed = listener }
    fun setOnInterstitialFailedToLoad(listener: (String?) -> Unit) { onFailedToLoad = listener }
    fun setOnInterstitialDisplayed(listener: () -> Unit) { onDisplayed = listener }
    fun setOnInterstitialShouldOpenStore(listener: () -> Unit) { onShouldOpenStore = listener }
    fun setShouldTriggerClickOnClose(predicate: () -> Boolean) { shouldTriggerClickOnClose = predicate }

    /** Throws AdException when the bid holds no creative. */
    fun loadAd(adUnitConfiguration: AdUnitConfiguration, response: BidResponse) {
        // The check runs before anything is stored, so a rejected bid leaves the earlier
        // configuration and response in place, and onReadyForDisplay does not fire.
        if (response.adm.isNullOrBlank()) throw AdException(AdException.INTERNAL_ERROR, "The bid has no ad markup")
        this.adUnitConfiguration = adUnitConfiguration
        this.response = response
        onReadyForDisplay?.invoke()
    }

    fun show() {
        val configuration = adUnitConfiguration ?: return
        val response = response ?: return
        val content = FrameLayout(activity)
        val full = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (response.isVideo) {
            val video = VideoView(activity, configuration)
            // The listeners are set before loadAd because VideoView reports a missing media file
            // synchronously, inside loadAd itself.
            video.setOnLoadFailed { onFailedToLoad?.invoke(it) }
            video.setOnClickThroughOpened { onClicked?.invoke() }
            video.setVideoPlayerClick(true)
            content.addView(video, full)
            video.loadAd(configuration, response)
            destroyCreative = { video.destroy() }
        } else {
            val manager = AdViewManager(activity, content, InterstitialManager())
            // AdViewManager hands over its WebView from inside loadBidTransaction, so this
            // listener must be in place before that call.
            manager.setOnViewReadyForImmediateDisplay { content.addView(it, full) }
            manager.setOnFailedToLoad { onFailedToLoad?.invoke(it.message) }
            manager.setOnCreativeClicked { onClicked?.invoke() }
            manager.loadBidTransaction(configuration, response)
            destroyCreative = { manager.destroy() }
        }
        val close = Button(activity)
        close.text = "Close"
        close.setOnClickListener { dialog?.dismiss() }
        // The button is added last, so FrameLayout draws it above the creative, in the top-left
        // corner.
        content.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val shown = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        shown.setContentView(content)
        // This runs for the Close button and for any other dismissal of the dialog, such as the
        // back key.
        shown.setOnDismissListener {
            if (shouldTriggerClickOnClose()) {
                onClicked?.invoke()
                onShouldOpenStore?.invoke()
            }
            onClosed?.invoke()
        }
        dialog = shown
        shown.show()
        onDisplayed?.invoke()
    }

    fun destroy() {
        // The listener is removed first so that this teardown dismissal reports neither a close
        // nor a click.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
        destroyCreative?.invoke()
        destroyCreative = null
    }
}
