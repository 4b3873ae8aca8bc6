/*
 * Adds and removes a small attribution badge on an ad container: a tiny white label showing the
 * SSP name on a translucent dark oval, placed bottom-centre. Both public calls post their work to
 * the main thread through TaskRunner, because Android view hierarchy changes belong there. Any
 * failure is reported to ErrorLogger and not thrown.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

object AdAttributionHelper {
    fun addAdAttribution(context: Context, v: ViewGroup, sspName: String) {
        TaskRunner.runOnMainThread {
            addAttributionView(context, v, sspName)
        }
    }

    fun removeAdAttribution(v: ViewGroup) {
        TaskRunner.runOnMainThread {
            removeAttributionView(v)
        }
    }

    private fun addAttributionView(ctx: Context, thisAddAdAttribution: ViewGroup, ssp: String) {
        try {
            val position = TextView(ctx).apply {
                text = ssp
                textSize = 5f
                setTextColor(Color.WHITE)
                elevation = 1.5f
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // Alpha 51 of 255 gives black at 20% opacity behind the white text.
                    setColor(Color.argb(51, 0, 0, 0))
                }
            }
            // Converts 7dp to pixels at the device density, so at density 2.0 the badge is 14 px
            // square; toInt truncates any fraction.
            val sizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 7f, ctx.resources.displayMetrics
            ).toInt()
            val params = FrameLayout.LayoutParams(sizePx, sizePx, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            thisAddAdAttribution.addView(position, params)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "ADD_AD_ATTR_EXCEPTION")
        }
    }

    private fun removeAttributionView(thisRemoveAdAttribution: ViewGroup) {
        try {
            // Removes only the first TextView child found, whichever one it is, and the break
            // stops the loop from reading past the shrunken childCount.
            for (i in 0 until thisRemoveAdAttribution.childCount) {
                val child = thisRemoveAdAttribution.getChildAt(i)
                if (child is TextView) {
                    thisRemoveAdAttribution.removeView(child)
                    break
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "REMOVE_AD_ATTR_EXCEPTION")
        }
    }
}
