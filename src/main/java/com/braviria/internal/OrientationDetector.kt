package com.braviria.internal

import android.content.Context
import android.view.OrientationEventListener

/**
 * Listens to the device's orientation sensor and calls [onChange] each time the device turns
 * into another quarter (portrait, landscape and their reverses).
 */
internal class OrientationDetector(context: Context, private val onChange: () -> Unit) :
    OrientationEventListener(context) {

    private var quarter = -1

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        val current = ((orientation + 45) / 90) % 4
        if (current != quarter) {
            quarter = current
            onChange()
        }
    }
}
