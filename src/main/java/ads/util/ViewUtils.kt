/*
 * View helpers for cross-fading two views, finding the Activity behind a view, testing ancestry
 * and detaching a view from its parent. The object exposes them under plain function names.
 */
package ads.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

internal fun crossfade(
    showView: View,
    hideView: View,
    durationMs: Long = 300L,
    onEnd: (() -> Unit)? = null,
): Animator {
    // Brings the incoming view to the top of its parent's drawing order and sets both views to
    // known starting alphas, even if either was hidden before.
    showView.bringToFront()
    showView.visibility = View.VISIBLE
    showView.alpha = 0f

    hideView.visibility = View.VISIBLE
    hideView.alpha = 1f

    return AnimatorSet().apply {
        val animIn  = ObjectAnimator.ofFloat(showView, "alpha", 0f, 1f).setDuration(durationMs)
        val animOut = ObjectAnimator.ofFloat(hideView, "alpha", 1f, 0f).setDuration(durationMs)

        playTogether(animIn, animOut)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The outgoing view is left at alpha 0 and made GONE, so it stops taking layout
                // space and touches. An AnimatorSet also calls this on cancel, so onEnd runs then
                // too.
                hideView.visibility = View.GONE
                onEnd?.invoke()
            }
        })
        start()
    }
}

internal fun View.findHostActivity(): Activity? {
    // Unwraps ContextWrapper layers through baseContext. The shared visited set stops cycles and
    // skips contexts already checked for other views.
    fun Context.findActivity(visited: MutableSet<Context>): Activity? {
        var ctx: Context? = this
        while (ctx is ContextWrapper) {
            if (!visited.add(ctx)) return null
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    val visited = LinkedHashSet<Context>()
    context.findActivity(visited)?.let { return it }

    // When the view's own context leads to no Activity, each ancestor's context is tried in turn.
    // The climb stops at the first parent that is not a View.
    var v: View = this
    while (true) {
        val p = v.parent as? View ?: break
        v = p
        v.context.findActivity(visited)?.let { return it }
    }

    return null
}

/**
 * Compares parents by identity while climbing. A view is not its own descendant, and the climb
 * ends with false at a parent that is not a ViewGroup.
 */
internal fun View.isDescendantOf(ancestor: View): Boolean {
    var cur: View? = this
    while (cur != null) {
        val p = cur.parent ?: return false
        if (p === ancestor) return true
        cur = p as? ViewGroup
    }
    return false
}

/**
 * Returns true also when the view has no ViewGroup parent, and false only when removeView throws.
 */
internal fun View.removeFromParent(): Boolean {
    kotlin.runCatching {
        (parent as? ViewGroup)?.removeView(this)
        return true
    }
    return false
}

/** The callers' name for the view helpers above. */
object ViewUtils {
    fun crossfade(showView: View, hideView: View, onEnd: (() -> Unit)? = null): Animator =
        ads.util.crossfade(showView, hideView, onEnd = onEnd)

    fun isDescendantOf(view: View, ancestor: View): Boolean = view.isDescendantOf(ancestor)

    fun removeFromParent(view: View): Boolean = view.removeFromParent()
}
