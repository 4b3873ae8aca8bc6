/*
 * Supplies the visibility tracker's log text for a dead root view tree observer.
 */
package com.braviria.internal

internal object VisibilityObserverMessage : () -> String {
    override fun invoke() =
        "VisibilityTracker The root view tree observer was not alive"
}
