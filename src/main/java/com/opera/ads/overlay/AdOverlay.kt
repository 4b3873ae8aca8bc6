package com.opera.ads.overlay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import visibility.OverlayListener

/**
 * A transparent view laid over an ad's view (in its parent, or inside a container) that catches
 * the user's touch and tells the listener.
 */
class AdOverlay(private val context: Context) {
    private var overlay: View? = null

    fun attach(target: View?, listener: OverlayListener) {
        detach()
        val parent = (target as? ViewGroup)?.takeIf { target.parent == null || it.childCount == 0 }
            ?: target?.parent as? ViewGroup ?: return
        overlay = View(context).also { view ->
            view.setOnClickListener { listener.onViewAttached(it) }
            parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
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
