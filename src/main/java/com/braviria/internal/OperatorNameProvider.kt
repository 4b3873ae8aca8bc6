package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * Extracts the device operator name.
 * Returns an empty string if retrieval fails.
 * Implements invoke to support usage as function.
 */
internal class OperatorNameProvider(private val holder: DeviceInfoProvider) : () -> String {
    override fun invoke(): String {
        return try {
            // A missing TelephonyManager or a null operator name both yield "".
            val manager = ContextCompat.getSystemService(holder.context, TelephonyManager::class.java)
            manager?.networkOperatorName.orEmpty()
        } catch (e: Exception) {
            Logger.Tag.CORE.report(e, OperatorNameErrorMessage)
            ""
        }
    }
}
