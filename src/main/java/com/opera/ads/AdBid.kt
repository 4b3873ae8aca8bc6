/*
 * Empty marker type for bids, such as the one BannerAdView.bid returns.
 */
package com.opera.ads

interface AdBid {
}
