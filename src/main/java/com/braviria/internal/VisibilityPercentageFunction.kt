/*
 * Each call reads the view's current visibility percentage from DeviceUtils again.
 */
package com.braviria.internal

import android.view.View

internal class VisibilityPercentageFunction(private val view: View) : () -> Float {
    override fun invoke() = DeviceUtils.getVisibilityPercentage(view)
}
