/*
 * When invoked, moves the banner host's lifecycle state to CREATED.
 */
package com.braviria.internal

import androidx.lifecycle.Lifecycle

internal class HostLifecycleCreator(private val host: BannerAdView2) : () -> Unit {
    override fun invoke() {
        host.lifecycle.currentState = Lifecycle.State.CREATED
    }
}
