/*
 * Builds an ad-request configurer that sets the hardware-acceleration flag from the controller's
 * memory monitor. The flag is checked against the context each time the configurer runs.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.ads.AdRequest
import com.braviria.internal.utils.isHardwareAccelerated

internal fun hardwareAccelerationConfigurer(
    controller: AbstractAd,
    context: Context
): AdRequest.Builder.() -> Unit = {
    isHardwareAccelerated = controller.memoryMonitor.value.hasFlagSet(
            context
        )
}
