package app.imagecache

import android.content.Context
import android.graphics.Color

internal object DisplayUtils {
    /**
     * Convert pixels to density independent pixels (dp), based on the device's pixel density
     * @param px the pixels to convert to dp
     * @param context the context to use to determine the density
     * @return the px value converted to dp
     */
    fun pxToDp(
        px: Int,
        context: Context,
    ): Float =
        if (px <= 0) {
            0F
        } else {
            px / context.resources.displayMetrics.density
        }

    /**
     * Convert density independent pixels (dp) to pixels, based on the device's pixel density
     * @param dp the dp value to convert to px
     * @param context the context to use to determine the density
     * @return the dp value converted to px
     */
    fun dpToPx(
        dp: Int,
        context: Context?,
    ): Int {
        if (context == null) {
            return 0
        }
        val scale =
            if (dp <= 0) {
                0F
            } else {
                dp * context.resources.displayMetrics.density
            }
        return (scale + 0.5f).toInt() // round to the nearest pixel
    }

    /**
     * Parse a hex color in RGB or RGBA format.
     * RGBA colors are reordered to ARGB before parsing.
     */
    fun parseColor(hexColor: String): Int {
        var normalizedColor = hexColor

        if (normalizedColor.length == 8) {
            normalizedColor = normalizedColor.substring(6) + normalizedColor.substring(0, 6)
        }

        return Color.parseColor("#$normalizedColor")
    }
}
