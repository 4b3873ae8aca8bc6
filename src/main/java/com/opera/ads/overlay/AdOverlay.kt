package com.opera.ads.overlay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import visibility.OverlayListener

/**
 * An empty view laid beside an ad's view (in its parent, or inside a container) that tells the
 * listener once it is attached to a window, that is once the ad is on screen.
 */
class AdOverlay(private val context: Context) {
    private var overlay: View? = null

    fun attach(target: View?, listener: OverlayListener) {
        detach()
        val parent = (target as? ViewGroup)?.takeIf { target.parent == null || it.childCount == 0 }
            ?: target?.parent as? ViewGroup ?: return
        overlay = View(context).also { view ->
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    listener.onViewAttached(v)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
            parent.addView(view, ViewGroup.LayoutParams(0, 0))
        }
    }

    fun detach() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    fun dispose() {
        detach()
        overlay = null
    }
}
