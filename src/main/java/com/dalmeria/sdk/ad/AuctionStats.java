/*
 * Mutable auction tallies plus the last bidder, price and reason, which BaseAd.buildAuctionParams
 * turns into macros.
 */
package com.dalmeria.sdk.ad;

public final class AuctionStats {
    public int winCount = 0;
    public String winBidder;
    public double winPrice;
    public int lossCount = 0;
    public String lossBidder;
    public double lossPrice;
    public int lossReason = 0;
}
