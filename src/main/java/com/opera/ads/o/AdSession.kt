package com.opera.ads.o

/** An ad's session clock: tells whether the given time has passed since the ad was received. */
interface AdSession {
    fun hasElapsed(timeoutMillis: Long): Boolean
}
