package tech.jalvalor.core_sdk

import androidx.annotation.Keep

/** A loaded ad as its listener sees it: the price and the creative's size in dp (0 for full screen). */
@Keep
data class CrackleAd(val price: Double, var width: Int, var height: Int) {
    /** The price, as the SDK's own code names it. */
    val eCpm: Double get() = price
}
