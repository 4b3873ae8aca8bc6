/*
 * Returns the display density scale factor from the host context's resources.
 */
package com.braviria.internal

internal class DensityProvider(private val host: DeviceInfoProvider) : () -> Float {
    override fun invoke(): Float = host.context.resources.displayMetrics.density
}
