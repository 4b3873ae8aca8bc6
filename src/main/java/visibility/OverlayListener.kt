package visibility

import android.view.View

/** Told when the overlay laid beside an ad is attached to a window (the ad is on screen), with the overlay's view. */
fun interface OverlayListener {
    fun onViewAttached(view: View)
}
