/*
 * Deferred action that, when run, passes the stored load error to the callback.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback

internal class AdLoadFailedNotifier(
    private val callback: AdLoadCallback,
    private val error: DefaultAptException,
) : () -> Unit {
    override fun invoke() {
        callback.onAdLoadFailed(error)
    }
}
