package tech.jalvalor.admanager

import android.content.Context
import com.google.android.gms.ads.nativead.MediaView

/**
 * Google MediaView subclass that re-measures and re-lays itself out with its current bounds after
 * every layout request.
 */
class FullSizeMediaView(
    context: Context,
) : MediaView(context) {
    /** Measures with the current width and height as exact specs and lays out at the current bounds. */
    private fun measureAndLayout() {
        // A zero width or height, as before the first layout, measures and lays out the view at
        // zero size.
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
        )
        layout(left, top, right, bottom)
    }

    /** Overrides the method to request a layout pass when the view is attached to a window. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    /** Overrides the method to trigger the forced measurement and layout after requesting layout. */
    override fun requestLayout() {
        super.requestLayout()
        // Each request queues one extra pass on the UI thread, which uses whatever bounds the view
        // holds when it runs.
        post {
            measureAndLayout()
        }
    }
}
