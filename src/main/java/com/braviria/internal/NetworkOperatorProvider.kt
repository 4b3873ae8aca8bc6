/*
 * Returns the current network's operator code with an underscore after its first three characters.
 * The result is an empty string when the code is unavailable or reading it fails.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

internal class NetworkOperatorProvider(private val context: DeviceInfoProvider) : () -> String {
    override fun invoke(): String = try {
        var operator = ""

        val telephonyManager = ContextCompat.getSystemService(
            context.context,
            TelephonyManager::class.java
        )
        val networkOperator = telephonyManager?.networkOperator
        if (!networkOperator.isNullOrEmpty()) {
            // Example: "310260" becomes "310_260". A value shorter than three characters makes
            // substring throw, so the catch returns an empty string.
            operator = networkOperator.substring(0, 3) + "_" + networkOperator.substring(3)
        }

        operator
    } catch (e: Exception) {
        Logger.Tag.CORE.debug(e, OperatorPlmnErrorMessage)
        ""
    }
}
