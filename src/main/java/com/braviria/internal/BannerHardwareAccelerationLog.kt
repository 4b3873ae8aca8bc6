/*
 * Builds, only when invoked, a log line with the banner's hardware acceleration flag, which prints
 * as null when unknown.
 */
package com.braviria.internal

internal class BannerHardwareAccelerationLog(private val hardwareAccelerated: Boolean?) : () -> String {
    override fun invoke(): String {
        return "ApttimismBannerView hardwareAccelerated = $hardwareAccelerated"
    }
}
