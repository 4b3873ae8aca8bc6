/*
 * Failed native ad service outcome, carrying its error message as text.
 */
package com.solrivia.mobile.nativeads

data class NativeAdServiceFailure(
    val error: String
) : NativeAdServiceResult()
