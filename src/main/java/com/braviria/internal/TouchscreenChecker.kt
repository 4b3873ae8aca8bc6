/*
 * Reports whether the package manager, reached through the device info provider's context, lists
 * the touchscreen system feature.
 */
package com.braviria.internal

import android.content.pm.PackageManager

internal class TouchscreenChecker(private val device: DeviceInfoProvider) : () -> Boolean {

    override fun invoke(): Boolean =
        device.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

}
