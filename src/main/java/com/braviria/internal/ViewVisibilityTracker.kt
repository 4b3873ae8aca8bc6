/*
 * Judges whether views are visible enough on screen. It hooks the root content view's
 * ViewTreeObserver so that each pre-draw pass posts checkRunnable after 100 ms. While the
 * scheduled flag is set, further passes post nothing, so at most one check is pending. attach runs
 * at construction with no view and can be called again with a view. It keeps only a weak reference
 * to the observer, so the tracker does not hold the view tree.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal class ViewVisibilityTracker(
    context: Context,
    internal val trackedViews: WeakHashMap<View, TrackedView>,
    internal val handler: Handler
) {

    internal var observerRef: WeakReference<ViewTreeObserver> = WeakReference(null)
    private val drawVisibleRect = Rect()
    internal var scheduled = false
    internal val checkRunnable = ViewVisibilityRunnable(this)

    internal val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        scheduleRender()
        true
    }

    /**
     * Declared after observerRef and preDrawListener because property initializers run in order.
     * If this came first, attach would see those properties still unset.
     */
    internal var attached = attach(context, null)

    private fun scheduleRender() {
        if (!scheduled) {
            scheduled = true

            handler.postDelayed(checkRunnable, 100L)
        }
    }

    internal fun isViewVisible(view: View, visibilityPercent: Int): Boolean {
        // A view that is hidden, has no parent or is not attached to a window is never visible.
        if (view.visibility != View.VISIBLE || view.parent == null || !view.isAttachedToWindow) {
            return false
        }

        var parent: ViewParent? = view.parent
        // Walks up the ancestors: any ViewGroup that is not VISIBLE hides the view, whatever the
        // view's own flag says.
        while (parent is ViewGroup) {
            if (parent.visibility != View.VISIBLE) {
                Logger.Tag.ADS.error(VisibilityParentLog(parent))

                return false
            }

            parent = parent.parent
        }

        if (view.getGlobalVisibleRect(drawVisibleRect) &&
            !drawVisibleRect.isEmpty
        ) {
            // Areas are Long, so multiplying by 100 cannot overflow Int. Example: a visible 100x50
            // rect gives 5000 and a 100x100 view gives 10000. At 50 percent, 500000 >= 500000, so
            // the view counts as visible.
            val visibleArea = drawVisibleRect.height().toLong() * drawVisibleRect.width()
            val viewArea = view.height.toLong() * view.width

            // The visible share of the view must reach the requested percentage
            if (viewArea > 0 && visibleArea * 100 >= visibilityPercent * viewArea) {
                return true
            }
        }

        return false
    }

    internal fun attach(context: Context, view: View?): Boolean {
        val observer = observerRef.get()
        // A live, already hooked observer means the listener is in place, so it is not added a
        // second time.
        if (observer != null && observer.isAlive) {
            return true
        }

        val contentViewId = android.R.id.content
        var rootView = (context as? Activity)?.window?.decorView?.findViewById<View>(contentViewId)

        // Without an Activity content view, falls back to the given view's root content view, or
        // to its root view itself.
        if (rootView == null && view != null) {
            if (view.isAttachedToWindow) {
                Logger.Tag.ADS.error(RootViewErrorMessage)
            }
            rootView = view.rootView?.findViewById<View>(contentViewId) ?: view.rootView
        }

        if (rootView == null) {
            Logger.Tag.ADS.debug(VisibilityRootViewMessage)
            return false
        }

        val liveObserver = rootView.viewTreeObserver

        // A dead observer cannot take listeners, so attaching fails and nothing is stored.
        if (!liveObserver.isAlive) {
            Logger.Tag.ADS.debug(VisibilityObserverMessage)
            return false
        }

        observerRef = WeakReference(liveObserver)

        liveObserver.addOnPreDrawListener(preDrawListener)

        return true
    }
}
