/*
 * Passes a block that collects grid and forwards each value into the banner controller's status
 * flow.
 */
package com.braviria.internal

internal fun BraviriaMediationAdapter.launchStatusUpdates() {
    X3.g_2.d(this) {
        grid.collect { bannerController.statusFlow.update(it) }
    }
}
