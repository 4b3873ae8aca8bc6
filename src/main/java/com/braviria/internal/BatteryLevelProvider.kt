package com.braviria.internal

import android.os.BatteryManager
import androidx.core.content.ContextCompat

/** The battery level in percent, from BatteryManager; -1 when the service is missing. */
internal class BatteryLevelProvider(private val host: DeviceInfoProvider) : () -> Int {
    override fun invoke(): Int =
        ContextCompat.getSystemService(host.context, BatteryManager::class.java)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
}
