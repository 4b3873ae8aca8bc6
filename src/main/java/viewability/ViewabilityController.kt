/*
 * Combines an optional viewability tracker, built only when a config is given, with a view
 * visibility tracker, and forwards their callbacks through inner classes to one listener. Atomic
 * flags make the listener hear start once and each visibility change once. Visibility is reported
 * only after start, which comes from a viewable action event or from visibility being gained.
 */
package viewability

import android.view.View
import io.bidmachine.util.g_2
import io.bidmachine.util.viewabilityhandler.ViewabilityHandlerListener
import io.bidmachine.util.viewabilitytracker.ViewabilityTracker
import io.bidmachine.util.viewabilitytracker.ViewabilityTrackerListener
import io.bidmachine.util.visibilitytracking.VisibilityTracker
import io.bidmachine.util.visibilitytracking.VisibilityTrackerListener
import java.util.concurrent.atomic.AtomicBoolean
import viewabilityevents.ActionEvent
import viewabilityevents.ViewabilityConfig
import viewabilitytracking.DefaultViewabilityTracker
import visibility.ViewVisibilityTracker
import visibility.VisibilityParams

class ViewabilityController(
    config: ViewabilityConfig?,
    visibilityParams: VisibilityParams,
    private val viewabilityListener: ViewabilityHandlerListener
) {

    private val viewabilityTracker: ViewabilityTracker? =
        config?.let { DefaultViewabilityTracker(it, ViewabilityTrackerCallback()) }
    private val visibilityTracker: VisibilityTracker =
        ViewVisibilityTracker(visibilityParams, VisibilityTrackerCallback())
    /**
     * Set only by start() and never reset here, so stop() does not allow a second start
     * notification.
     */
    private val started = AtomicBoolean(false)
    /**
     * stop() clears this without notifying the listener, so a later gain reports true again.
     */
    private val visible = AtomicBoolean(false)

    val isStarted: Boolean
        get() = started.get()

    val isVisible: Boolean
        get() = visible.get()

    fun start() {
        if (started.compareAndSet(false, true)) {
            viewabilityListener.d()
        }
    }

    fun track(view: View) {
        viewabilityTracker?.a(view)
        visibilityTracker.a(view)
    }

    fun stop() {
        viewabilityTracker?.stop()
        visibilityTracker.stop()
        visible.set(false)
    }

    fun destroy() {
        viewabilityTracker?.destroy()
        visibilityTracker.destroy()
    }

    fun setVisible(visible: Boolean) {
        // compareAndSet(!visible, visible) succeeds only on a real change. If the flag is already
        // true, setVisible(true) does nothing, and before start() every call is ignored and leaves
        // the flag unchanged.
        if (started.get() && this.visible.compareAndSet(!visible, visible)) {
            viewabilityListener.a(visible)
        }
    }

    fun notifyActionEvent(actionEvent: ActionEvent) {
        viewabilityListener.c(actionEvent)
    }

    fun onViewabilityAction(actionEvent: ActionEvent) {
        notifyActionEvent(actionEvent)
        // Every event reaches the listener first, and only viewable events start tracking and mark
        // the view visible.
        if (actionEvent.isViewable()) {
            start()
            setVisible(true)
        }
    }

    fun onViewabilityError(actionEvent: ActionEvent, error: g_2) {
        viewabilityListener.b(actionEvent, error)
    }

    // Without a viewability tracker, visibility alone starts tracking
    fun onVisibilityGained() {
        if (viewabilityTracker == null) {
            start()
        }
        setVisible(true)
    }


    inner class ViewabilityTrackerCallback : ViewabilityTrackerListener {

        override fun a(actionEvent: ActionEvent) {
            onViewabilityAction(actionEvent)
        }

        override fun b(actionEvent: ActionEvent, error: g_2) {
            onViewabilityError(actionEvent, error)
        }
    }

    inner class VisibilityTrackerCallback : VisibilityTrackerListener {

        /**
         * Losing visibility never stops tracking; it only clears the flag, and it notifies the
         * listener only if tracking has started.
         */
        override fun a() {
            setVisible(false)
        }

        override fun b() {
            onVisibilityGained()
        }
    }
}
