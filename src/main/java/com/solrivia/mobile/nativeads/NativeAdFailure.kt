/*
 * Failure outcome of a native ad load, holding only an error message.
 */
package com.solrivia.mobile.nativeads

data class NativeAdFailure<V : Any?>(
    val error: String
) : NativeAdResult<V>()
