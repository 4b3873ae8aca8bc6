/*
 * Closed root type for native ad service outcomes, either success or failure.
 */
package com.solrivia.mobile.nativeads

sealed class NativeAdServiceResult
