package app.imagecache

import android.view.View
import androidx.core.view.ViewCompat

/** Pads the view by the window insets of the given types, so its content stays clear of them. */
fun View.applyInsetsPadding(typeMask: Int) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val padding = insets.getInsets(typeMask)
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        insets
    }
}

object WindowInsetsHelper {
    fun applyWindowInsets(view: View, typeMask: Int) = view.applyInsetsPadding(typeMask)
}
