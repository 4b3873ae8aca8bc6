/*
 * A volatile field makes the time written by update visible to readers on other threads; it stays
 * null until the first update.
 */
package com.solrivia.mobile.lastRefreshIpTimestampHolder

class LastRefreshIpTimestampHolderImpl : LastRefreshIpTimestampHolder {
    @Volatile
    private var lastRefreshMillis: Long? = null

    override fun update() {
        lastRefreshMillis = System.currentTimeMillis()
    }

    override fun getCurrentTimeMillis(): Long? = lastRefreshMillis
}
