/*
 * Runs one visibility pass for a ViewVisibilityTracker: views that reach their minimum visible
 * percent are reported true and dropped from tracking, while the rest are reported false and kept.
 */
package com.braviria.internal

import android.view.View

internal class ViewVisibilityRunnable(
    private val tracker: ViewVisibilityTracker
) : Runnable {
    private val becameVisible: MutableList<View> = ArrayList()
    private val becameInvisible: MutableList<View> = ArrayList()

    override fun run() {
        // Cleared first so that this pass can reschedule itself at the end.
        tracker.scheduled = false
        for ((view, trackingInfo) in tracker.trackedViews) {
            if (tracker.isViewVisible(
                    view,
                    trackingInfo.minVisiblePercent
                )
            ) {
                becameVisible.add(view)
            } else {
                becameInvisible.add(view)
            }
        }

        // Removal happens here rather than in the loop above, so trackedViews is not changed while
        // it is being iterated.
        for (view in becameVisible) {
            tracker.trackedViews[view]?.listener?.invoke(view, true)
            tracker.trackedViews.remove(view)
        }
        becameVisible.clear()

        for (view in becameInvisible) {
            tracker.trackedViews[view]?.listener?.invoke(view, false)
        }
        becameInvisible.clear()

        if (tracker.trackedViews.isNotEmpty()
            && !tracker.attached
            && !tracker.scheduled
        ) {
            tracker.scheduled = true
            tracker.handler.postDelayed(tracker.checkRunnable, 100L)
        }
    }
}
