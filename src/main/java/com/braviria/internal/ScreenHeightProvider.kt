/*
 * Returns the display height in pixels as a decimal string.
 */
package com.braviria.internal

internal class ScreenHeightProvider(private val _owner: DeviceInfoProvider) : Function0<String> {
    override fun invoke(): String = _owner.context.resources.displayMetrics.heightPixels.toString()
}
