/*
 * Sealed root of native ad outcomes, of which NativeAdFailure is one.
 */
package com.solrivia.mobile.nativeads

sealed class NativeAdResult<V : Any?>
