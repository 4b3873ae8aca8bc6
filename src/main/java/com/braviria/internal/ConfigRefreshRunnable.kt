/*
 * Compares a banner view's current orientation and screen orientation with the values its view
 * model last recorded. If either has changed, it stores the new pair and emits an
 * OrientationEvent. Detached views and views without a view model are skipped, and errors are
 * logged rather than thrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

internal class ConfigRefreshRunnable(
    private val view: BannerAdView2,
) : Runnable {
    override fun run() {
        if (!view.isAttachedToWindow) {
            return
        }
        try {
            val orientation = DeviceUtils.getOrientation(view.resources)
            val adState = DeviceUtils.getScreenOrientation(view.context)
            val viewModel = view.viewModel ?: return
            if (orientation == viewModel.orientation && adState == viewModel.adState) {
                return
            }
            viewModel.orientation = orientation
            viewModel.adState = adState
            viewModel.mutableEvents.tryEmit(
                OrientationEvent(orientation, adState),
            )
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, OrientationChangedErrorMessage2)
        }
    }
}
