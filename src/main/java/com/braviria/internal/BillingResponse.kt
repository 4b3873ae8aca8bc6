/*
 * Reads the response code from a billing result object by reflection, calling its getResponseCode
 * method. The no-argument constructor sets the code to -1 instead. Reflection throws if either
 * getter is missing on the object.
 */
package com.braviria.internal

internal class BillingResponse {
    val responseCode: Int
    constructor() {
        responseCode = -1
    }
    constructor(obj: Any) {
        responseCode = obj::class.java.getMethod(RESPONSE_CODE_METHOD_GETTER).invoke(obj) as Int
        val stringResult = obj::class.java.getMethod(DEBUG_MESSAGE_METHOD_GETTER).invoke(obj) as String
    }

    companion object {
        private const val RESPONSE_CODE_METHOD_GETTER = "getResponseCode"
        private const val DEBUG_MESSAGE_METHOD_GETTER = "getDebugMessage"
    }
}
