/*
 * Supplies the device manufacturer string from android.os.Build.MANUFACTURER.
 */
package com.braviria.internal

import android.os.Build

internal object ManufacturerProvider : ()->String {
    override fun invoke(): String = Build.MANUFACTURER
}
