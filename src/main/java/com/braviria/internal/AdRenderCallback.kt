/*
 * Suspends while collecting the view model's events, passing each one to a collector built around
 * webBridge.
 */
package com.braviria.internal

@Suppress("LongMethod", "CyclomaticComplexMethod")
internal suspend fun AdRenderCallback.renderAd() {
  viewModel.events.collect(NativeEventFilter3(AdEventCollector(webBridge), webBridge))
}
