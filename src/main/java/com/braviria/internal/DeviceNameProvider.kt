/*
 * Returns the device product name by reading the ro.build.product system property through
 * reflection, and falls back to Build.DEVICE.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.os.Build

object DeviceNameProvider : () -> String {

	override fun invoke(): String {
		try {
			val systemPropertiesClass = Class.forName("android.os.SystemProperties")
			val deviceName = systemPropertiesClass.getMethod("get", String::class.java)
				.invoke(null, "ro.build.product") as String
			// If the property is empty or "unknown", or the reflection call fails, the code falls
			// through to Build.DEVICE, which itself maps "unknown" to an empty string.
			if (deviceName.isNotEmpty() && deviceName != "unknown")
				return deviceName
		} catch (error: Throwable) {
			Logger.Tag.CORE.report(DeviceCodeNameErrorMessage(error))
		}
		return Build.DEVICE.let { if (it == "unknown") "" else it }
	}
}
