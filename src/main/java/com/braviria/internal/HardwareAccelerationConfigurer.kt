package com.braviria.internal

import android.content.Context
import com.braviria.ads.AdRequest
import com.braviria.internal.utils.setHardwareAccelerated

/**
 * The memory monitor flag is read when applied, not when created.
 */
internal fun hardwareAccelerationConfigurer(
    controller: AdController,
    context: Context
): AdRequest.Builder.() -> Unit = {
    setHardwareAccelerated(
        controller.memoryMonitor.hasFlagSet(
            context
        )
    )
}
