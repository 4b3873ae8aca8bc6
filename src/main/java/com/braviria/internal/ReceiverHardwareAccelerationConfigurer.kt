/*
 * Builds an ad-request configurer that sets hardware acceleration from the controller's memory
 * monitor. The flag is evaluated against the given context whenever the configurer runs.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.ads.AdRequest
import com.braviria.internal.utils.isHardwareAccelerated

internal fun createReceiverHardwareAccelerationConfigurer(
    controller: AbstractAd,
    context: Context
): AdRequest.Builder.() -> Unit = {
    isHardwareAccelerated = controller.memoryMonitor.value.hasFlagSet(context)
}
