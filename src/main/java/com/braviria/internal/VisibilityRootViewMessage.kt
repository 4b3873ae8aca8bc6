/*
 * Supplies the visibility tracker's log text for a missing root view.
 */
package com.braviria.internal

internal object VisibilityRootViewMessage : () -> String {
    override fun invoke() =
        "VisibilityTracker Unable to set ViewTreeObserver due to no available root view."
}
