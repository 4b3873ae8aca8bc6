package ads.util

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

/** The light shade an ad's image takes while it is shown in a view, and its removal. */
object FullscreenAdDelegate {
    private const val SHADE = 0x14000000

    fun applyTint(drawable: Drawable?, enabled: Boolean) {
        if (enabled) {
            drawable?.setTint(SHADE)
            drawable?.setTintMode(PorterDuff.Mode.SRC_ATOP)
        } else {
            drawable?.setTintList(null)
        }
    }
}
