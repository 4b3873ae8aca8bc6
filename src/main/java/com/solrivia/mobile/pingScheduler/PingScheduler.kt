package com.solrivia.mobile.pingScheduler

/**
 * Scheduler for automatic server ping requests to get the latest IP address.
 */
interface PingScheduler {

    /**
     * Starts periodic ping requests with a fixed interval.
     *
     * @param onIpUpdated Callback invoked when a new IP address is received.
     */
    fun start(onIpUpdated: (String) -> Unit)

    /**
     * Stops periodic ping requests.
     */
    fun stop()

    /**
     * Clears all resources and stops the scheduler completely.
     */
    fun clear()
}
