/*
 * Turns an Int into a Boolean and converts dp to pixels.
 */
package com.solrivia.ktx

import android.content.Context
import android.util.TypedValue

/**
 * Only values above zero count as true, so -1 gives false.
 */
val Int.bool get() = this > 0

fun Number.dpToPx(context: Context): Float {
    val resources = context.resources
    val metrics = resources.displayMetrics
    // Scales by the screen density, e.g. 16 dp at density 2.0 gives 32f.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        metrics
    )
}
