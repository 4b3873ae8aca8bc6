/*
 * Passes a view only when its window has focus, but only if HAS_WINDOW_FOCUS is in the given
 * states list. An empty list lets every view pass, and duplicates change nothing.
 */
package app.viewability.metric

import android.view.View
import io.bidmachine.util.viewabilitytracker.metric.Metric
import logging.LogTag

class LifecycleMetric(
    private val states: List<LifecycleState>
) : Metric {
    override fun a(view: View): Boolean {
        if (states.contains(LifecycleState.HAS_WINDOW_FOCUS) && !view.hasWindowFocus()) {
            logger.a { "Check failed: view window focus (false), must be true - $view" }
            return false
        }
        return true
    }

    enum class LifecycleState {
        HAS_WINDOW_FOCUS
    }

    companion object {
        private val logger = LogTag("LifecycleMetric")
    }
}
