/*
 * Follows one shown ad through start and impression to a display error or a close, with a finished
 * flag on close.
 */
package com.draratix.android.sdk.placement

import com.draratix.android.sdk.core.DraraTixErrors

interface DraraTixShowListener {
    fun onAdStarted(placement: Placement)
    fun onAdImpression(placement: Placement)
    fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors)
    fun onAdClosed(placement: Placement, finished: Boolean)
}
