/*
 * Converts between dp and pixels using the given resources' display metrics. The Int and Context
 * overloads funnel into the Float Resources versions, and DimensionUtils forwards to the Context
 * ones.
 */
package ads.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

fun Context.dpToPx(dp: Float): Int = resources.dpToPx(dp)

fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

fun Resources.dpToPx(dp: Float): Int = dpToPxExact(dp).roundToInt()

fun Resources.dpToPxExact(dp: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        displayMetrics,
)

fun Context.pxToDp(px: Float): Int = resources.pxToDp(px)

fun Context.pxToDp(px: Int): Int = pxToDp(px.toFloat())

fun Resources.pxToDp(px: Float): Int = pxToDpExact(px).roundToInt()

/**
 * Divides by the pixel size of one dp; with density 2.75, 11 px gives 4 dp.
 */
fun Resources.pxToDpExact(px: Float): Float = px / dpToPxExact(1f)

/** The callers' name for the conversions above. */
object DimensionUtils {
    fun dpToPxInt(context: Context, dp: Int): Int = context.dpToPx(dp)

    fun pxToDpInt(context: Context, px: Int): Int = context.pxToDp(px)
}
