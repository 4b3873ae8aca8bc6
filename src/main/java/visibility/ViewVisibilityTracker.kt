/*
 * Decides whether one view counts as visible by polling a list of metrics every 100 ms on the main
 * thread, and calls listener.b or listener.a when the result changes. Calling a stores a weak
 * reference to the view and hands preDrawListener to G_2.b, and each pre-draw callback then runs
 * scheduleCheck to start the polling loop. Three atomic flags are shared across these paths:
 * tracking, checkScheduled and visible. stop clears all three under the same lock that a uses, and
 * cancels the loop.
 */
package visibility

import logging.LogTag
import app.viewability.metric.GeometryMetric
import app.viewability.metric.LifecycleMetric
import metrics.ParentViewMetric
import metrics.SiblingsMetric
import android.view.View
import android.view.ViewTreeObserver
import io.bidmachine.util.G_2
import io.bidmachine.util.log.LoggerInstance
import io.bidmachine.util.viewabilitytracker.metric.Metric
import io.bidmachine.util.visibilitytracking.VisibilityTracker
import io.bidmachine.util.visibilitytracking.VisibilityTrackerListener
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ViewVisibilityTracker(
    visibilityParams: VisibilityParams,
    private val listener: VisibilityTrackerListener
) : VisibilityTracker {

    private val logger = LogTag("VisibilityTracker")
    private val lock = Any()

    private val preDrawListener = PreDrawListener()

    private var viewRef: WeakReference<View>? = null

    private val tracking = AtomicBoolean(false)
    private val checkScheduled = AtomicBoolean(false)
    private val visible = AtomicBoolean(false)

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val metrics: Collection<Metric>

    /**
     * The geometry and parent-view metrics are always added; the window-focus and sibling metrics
     * are added only when their skip flag is false. With VisibilityParams.default, both flags are
     * true, so the list holds two metrics.
     */
    init {
        metrics = mutableListOf<Metric>().apply {
            add(GeometryMetric(true, 1f, 1f, 1f))
            if (!visibilityParams.skipWindowFocus) {
                add(LifecycleMetric(listOf(LifecycleMetric.Condition.HAS_WINDOW_FOCUS)))
            }
            add(ParentViewMetric(ParentViewMetric.Type.PARENT_VIEW, visibilityParams.minVisiblePercent))
            if (!visibilityParams.skipSiblings) {
                add(SiblingsMetric(SiblingsMetric.Type.VIEW_SIBLINGS, visibilityParams.minVisiblePercent))
            }
        }
    }

    private val view: View?
        get() = viewRef?.get()

    /**
     * Every metric must pass, and the first false returns false at once. A metric that throws is
     * skipped, so it counts as passing.
     */
    private fun evaluateMetrics(view: View): Boolean {
        for (metric in metrics) {
            try {
                if (!metric.a(view))
                    return false
            } catch (e: Throwable) {
                /* no-op */
            }
        }
        return true
    }

    /**
     * Because of compareAndSet, listener.b fires only on a hidden-to-visible change, so repeated
     * visible polls do not notify again; notifyHidden does the same for listener.a.
     */
    private fun notifyVisible() {
        if (!visible.compareAndSet(false, true)) return

        listener.b()
    }

    private fun notifyHidden() {
        if (!visible.compareAndSet(true, false)) return

        listener.a()
    }

    private fun scheduleCheck() {
        view?.also { G_2.w(it, preDrawListener) }

        // While tracking, only the first call after a reset gets past compareAndSet, and later
        // pre-draws return here. When tracking is false the guard falls through, but the launched
        // loop ends before its first delay.
        if (tracking.get() && !checkScheduled.compareAndSet(false, true)) return

        // Cancelling earlier children keeps at most one polling loop alive in this scope.
        cancelScope()
        scope.launch(Dispatchers.Main.immediate) {
            // Each pass waits 100 ms first, so at most ten checks run per second until stop clears
            // either flag; exceptions inside a pass are swallowed and the loop continues.
            while (tracking.get() && checkScheduled.get()) {
                delay(100)
                try {
                    val v = view
                    // A null here means the weakly held view was collected, so tracking is stopped
                    // entirely.
                    if (v == null) {
                        stop()
                        break
                    }

                    if (evaluateMetrics(v)) {
                        notifyVisible()
                    } else {
                        notifyHidden()
                    }
                } catch (e: Throwable) {
                    /* no-op */
                }
            }
        }
    }

    private fun cancelScope() {
        scope.coroutineContext.cancelChildren()
    }

    /**
     * A second call is a no-op until stop clears tracking. No check runs yet; polling begins on
     * the next pre-draw.
     */
    override fun a(view: View) {
        if (!tracking.compareAndSet(false, true)) return

        synchronized(lock) {
            logger.a { "Start tracking - $view" }
            viewRef = WeakReference(view)

            G_2.b(view, preDrawListener)
        }
    }

    override fun destroy() {
        stop()
        viewRef?.clear()
        viewRef = null
    }

    /**
     * Resetting visible to false means that after a restart, the first visible result notifies the
     * listener again.
     */
    override fun stop() {
        synchronized(lock) {
            tracking.set(false)
            view?.also {
                logger.a { "Stop tracking - $it" }
                G_2.w(it, preDrawListener)
            }
            cancelScope()
            checkScheduled.set(false)
            visible.set(false)
        }
    }

    companion object

    private inner class PreDrawListener : ViewTreeObserver.OnPreDrawListener {

        /**
         * Returning true lets the pending draw go ahead.
         */
        override fun onPreDraw(): Boolean {
            scheduleCheck()
            return true
        }
    }
}
