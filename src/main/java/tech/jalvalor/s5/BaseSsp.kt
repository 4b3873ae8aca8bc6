package tech.jalvalor.s5

import android.content.Context
import android.util.TypedValue
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * The SSP base the s5 adapter extends: the adapter-side helpers its callbacks call on it (the
 * adapter's internal error and the dp-to-pixel sizes of the views it builds).
 */
abstract class BaseSsp : SSP {
    val internalErrorMsg: AdsError get() = AdsError(-1, "Internal Error")

    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())
}
