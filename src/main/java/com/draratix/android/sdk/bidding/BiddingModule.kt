package com.draratix.android.sdk.bidding

/** The bidding module: the session token that a bidder sends with its request. */
interface BiddingModule {
    fun generateSessionToken(): String?
}
