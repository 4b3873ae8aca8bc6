/*
 * Tells the app that an ad for a placement has expired.
 */
package com.draratix.android.sdk.placement

fun interface DraraTixPlacementExpiryListener {
    fun onAdExpired(placement: Placement)
}
