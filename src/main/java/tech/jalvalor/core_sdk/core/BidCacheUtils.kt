/*
 * Extension helpers for CrackleInAppBid: addToCache queues an enabled bid from a network other
 * than sspName into MaxBidHelper.pendingAds, isValid checks it, and expireBidFor replaces a bid
 * from sspName.
 */
package tech.jalvalor.core_sdk.core

object BidCacheUtils {
    @JvmStatic
    fun CrackleInAppBid.addToCache(sspName: String) {
        try {
            if (
                this.network != sspName &&
                this.enabled
            ) {
                MaxBidHelper.pendingAds.add(this)
            }
        } catch (e: Throwable) {
            // An exception while queuing is reported under a fixed tag rather than thrown to the
            // caller.
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "ADD_BID_TO_CACHE_EXCEPTION"
            )
        }
    }

    @JvmStatic
    fun CrackleInAppBid.isValid(): Boolean {
        // timestamp acts as an expiry time; an empty network is never valid.
        return this.network.isNotEmpty() && this.timestamp > System.currentTimeMillis()
    }

    @JvmStatic
    fun CrackleInAppBid.expireBidFor(sspName: String): CrackleInAppBid {
        // A match returns a new default bid and leaves the receiver unchanged, so callers must use
        // the return value.
        return if(this.network == sspName)
            CrackleInAppBid()
        else
            this
    }
}
