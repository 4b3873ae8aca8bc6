/*
 * Lazily supplies the log text for a visibility check on an unattached View.
 */
package com.braviria.internal

internal object RootViewErrorMessage : () -> Any? {
    override fun invoke(): Any? {
        return "VisibilityTracker Trying to call View#rootView() on an unattached View."
    }
}
