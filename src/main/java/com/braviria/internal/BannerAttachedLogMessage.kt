/*
 * Builds an attach log line tagged with the given banner's hash code, read at each call.
 */
package com.braviria.internal

internal class BannerAttachedLogMessage(private val banner: BannerAdView2) : () -> String {
  override fun invoke(): String {
    return "ApttimismBannerView onAttachedToWindow(): ${banner.hashCode()}"
  }
}
