package com.solrivia.mobile.lastRefreshIpTimestampHolder

/**
 * When the public IP was last refreshed by the ping scheduler.
 */
interface LastRefreshIpTimestampHolder {
    /** Marks the IP as refreshed now. */
    fun update()

    /** The time of the last refresh in ms, or null before the first one. */
    fun getCurrentTimeMillis(): Long?
}
