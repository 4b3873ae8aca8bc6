/*
 * Gives a device label: the manufacturer and model joined by one space.
 */
package com.braviria.internal

import android.os.Build

internal object DeviceDescriptionProvider : () -> String {

    override fun invoke(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
