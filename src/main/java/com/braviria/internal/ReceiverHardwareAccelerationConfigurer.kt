package com.braviria.internal

import android.content.Context
import com.braviria.ads.AdRequest
import com.braviria.internal.utils.setHardwareAccelerated

/**
 * The flag is re-read from the memory monitor each time this is applied.
 */
internal fun createReceiverHardwareAccelerationConfigurer(
    controller: AdController,
    context: Context
): AdRequest.Builder.() -> Unit = {
    setHardwareAccelerated(controller.memoryMonitor.hasFlagSet(context))
}
