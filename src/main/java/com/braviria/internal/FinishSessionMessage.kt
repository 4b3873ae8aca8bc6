package com.braviria.internal

/** Logged before an ad's OM session is finished. */
internal object FinishSessionMessage : () -> String {
    override fun invoke(): String = "Finishing the OM session of the ad"
}
