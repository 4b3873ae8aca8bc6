/*
 * Declares a marker interface for bid token callbacks, with no members.
 */
package com.opera.ads.bidding

interface BidTokenCallback
