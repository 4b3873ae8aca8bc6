package com.opera.ads.o

/** An ad's session clock: tells whether the given time has passed since the ad was received. */
interface h_2 {
    fun a(timeoutMillis: Long): Boolean
}
