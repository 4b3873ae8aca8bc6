/*
 * Reports whether Android allows DEBUG logging for the "braviria" tag, treating any exception from
 * the check as false.
 */
package com.braviria.internal

import android.util.Log

internal object DebugLoggingEnabled : Function0<Boolean> {
    
    override fun invoke(): Boolean {
        return try {
            Log.isLoggable("braviria", Log.DEBUG)
        } catch (ignored: Exception) {
            false
        }
    }
}
