/*
 * When the banner becomes shown, this resumes its web view, updates the view model, reports
 * hardware acceleration to the ad callback and emits a start event; hiding only logs.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.os.Bundle
import android.view.View
import java.lang.ref.WeakReference

/**
 * Implements Function2 so an instance can be passed wherever a (View, Boolean) -> Unit callback is
 * expected.
 */
internal class VisibilityChangeAction(val bannerHolder: BannerAdView2) : Function2<View, Boolean, Unit> {

  override fun invoke(view: View, isShown: Boolean) {
    if (isShown) {
      Logger.Tag.ADS.log(BannerVisibleMessage)
      bannerHolder.paused = true

      val hardwareAccelerated = bannerHolder.webView?.isHardwareAccelerated
      Logger.Tag.ADS.log(BannerHardwareAccelerationLog(hardwareAccelerated))
      bannerHolder.webView?.onResume()
      bannerHolder.viewModel?.hidden = true
      bannerHolder.viewModel?.safeArea = DeviceUtils.getSafeInsets(bannerHolder)

      val communication = bannerHolder.advertising
      val bannerView = bannerHolder.bannerView
      val data = Bundle()
      // With no web view, hardwareAccelerated is null and is sent as false.
      data.putBoolean("hardware_accelerated", hardwareAccelerated ?: false)
      // Only replace the reference when the banner view changed
      if (communication.viewRef.get() != bannerView) {
        communication.viewRef = WeakReference(bannerView)
      }
      communication.adCallback.send(0, data)

      // Emitted last, after the safe area and the callback have been set.
      bannerHolder.viewModel?.emit(AdStartEvent())
    } else {
      Logger.Tag.ADS.log(BannerInvisibleMessage)
    }
  }
}
