/*
 * Reports whether a load left an ad ready to show.
 */
package com.draratix.android.sdk.placement

fun interface DraraTixLoadAdListener {
    fun onAdLoaded(isAdAvailable: Boolean)
}
