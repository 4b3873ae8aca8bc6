/*
 * Fires one impression URL after the visibility detector reports the ad visible for long enough,
 * delivering it through InsistentUrlDelivery.
 */
package com.solrivia.mobile.nativeads

class ImpressionTracker(private val url: String,
                        private val visibilityDetector: VisibilityDetector<*>,
                        private val insistentUrlDelivery: InsistentUrlDelivery,
                        private val onImpressionTrackerFired: () -> Unit) {

  private var elapsedTime = 0L
  private var fired = false

  init {
    visibilityDetector.onVisibilityChanged = this::onVisibilityChanged
  }

  private fun fire() {
    if (fired) {
      return
    }

    insistentUrlDelivery.deliver(UrlItem(url) {
      onImpressionTrackerFired()
      // When the delivery calls back, the tracker detaches from the detector, so later visibility
      // checks stop reaching it.
      visibilityDetector.onVisibilityChanged = null
    })

    // Set right after the URL is handed off, so visibility ticks that arrive before the callback
    // do not deliver it again.
    fired = true
  }

  // Each visibility check adds 250 ms; the tracker fires after 1000 ms of continuous visibility
  internal fun onVisibilityChanged(isVisible: Boolean) {
    elapsedTime = if (isVisible) {
      elapsedTime + VisibilityDetector.VISIBILITY_THROTTLE_MILLIS
    } else {
      0L
    }

    if (elapsedTime >= VisibilityDetector.NATIVE_AD_VISIBLE_PERIOD_MILLIS) {
      fire()
    }
  }
}
