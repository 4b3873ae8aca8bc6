package tech.jalvalor.admanager

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.MediaView

/**
 * A [MediaView] that, after every layout request, posts an extra exact measure and layout pass
 * at its current size and bounds.
 */
class FullSizeMediaView(context: Context) : MediaView(context) {

    /**
     * Attaching requests a layout so the posted exact pass also runs once the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun requestLayout() {
        super.requestLayout()
        // Re-measure and re-layout at the current bounds once the posted runnable runs.
        post { forceLayout(this) }
    }

    companion object {
        @JvmStatic
        fun forceLayout(view: FullSizeMediaView) {
            // EXACTLY pins the measured size to the current width and height. A view not yet laid
            // out measures 0 by 0.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY),
            )
            // Unchanged bounds, so this applies the new measure without moving the view.
            view.layout(view.left, view.top, view.right, view.bottom)
        }
    }
}
