package com.braviria.ads

import android.app.Activity

/**
 * A loaded full-screen or banner ad: the members AbstractAd and its callers use.
 */
interface Advertising {
    fun canShowAd(): Boolean

    fun show(activity: Activity)

    fun release()
}
