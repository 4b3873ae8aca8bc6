/*
 * Sends the SDK's messages to Android's log at debug, warning or error level, under the "OperaAds"
 * tag unless a caller passes another; d, log and clearView all go through debug.
 */
package ads.util

import android.util.Log
import android.view.View

/** The SDK's tagged log. */
object Logger2 {
    private const val TAG = "OperaAds"

    @JvmStatic fun debug(tag: String = TAG, message: String) { Log.d(tag, message) }

    @JvmStatic fun d(tag: String, message: String) = debug(tag, message)

    @JvmStatic fun log(tag: String, message: String) = debug(tag, message)

    @JvmStatic fun warn(tag: String = TAG, message: String) { Log.w(tag, message) }

    @JvmStatic fun error(tag: String = TAG, message: String) { Log.e(tag, message) }

    /** Notes that a view's listeners were cleared. */
    @JvmStatic fun clearView(view: View) = debug(TAG, "listeners cleared from $view")
}
