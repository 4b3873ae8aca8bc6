// Stand-in for the Open Measurement SDK's argument checks.
package com.iab.omid.library.jungroup.utils

object Validator {
    @JvmStatic
    fun checkNotNull(message: String, value: Any?) {
        if (value == null) throw IllegalArgumentException(message)
    }
}
