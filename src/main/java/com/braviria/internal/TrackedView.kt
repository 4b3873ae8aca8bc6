package com.braviria.internal

import android.view.View

/** A view that ViewVisibilityTracker watches: the share that must show and who hears the change. */
internal class TrackedView {
    var minVisiblePercent = 0
    var listener: ((View, Boolean) -> Unit)? = null
}
