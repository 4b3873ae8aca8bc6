package visibility

import android.view.View

/** Told when the user touches the overlay laid over an ad, with the overlay's view. */
fun interface OverlayListener {
    fun onViewAttached(view: View)
}
