package com.braviria.internal

/** Logged when the ad's view event and start signal could not be written (SafeLaunchCoroutine). */
internal object AdStartSignalErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't notify ad start"
}
