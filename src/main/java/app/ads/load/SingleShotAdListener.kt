/*
 * Wraps an AdEventListener so that at most one load result and at most one impression reach it,
 * while every click is passed on.
 */
package app.ads.load

import ads.AdError2
import com.opera.ads.callback.AdEventListener

internal class SingleShotAdListener(private val listener: AdEventListener) : AdEventListener {

    /**
     * null until a result is sent, then true for loaded or false for failed; once it is set,
     * onAdLoaded and onAdFailed both return early.
     */
    private var resultSent: Boolean? = null
    private var impressionCount = INITIAL_COUNT
    private var clickCount = INITIAL_COUNT

    override fun onAdLoaded() {
        resultSent?.let { return }
        resultSent = true
        listener.onAdLoaded()
    }

    override fun onAdFailed(error: AdError2) {
        resultSent?.let { return }
        resultSent = false
        listener.onAdFailed(error)
    }

    override fun onAdClicked() {
        clickCount++
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        // The first call compares 0 > 0, forwards the impression and leaves the count at 1; after
        // that the check is true and the call is dropped.
        if (impressionCount++ > INITIAL_COUNT) return
        listener.onAdImpression()
    }

    companion object {
        private const val INITIAL_COUNT = 0
    }
}
