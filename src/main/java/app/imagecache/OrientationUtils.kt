package app.imagecache

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration

/** The screen orientation the Activity shows now, as a requested-orientation value. */
object OrientationUtils {
    fun getCurrentOrientation(activity: Activity): Int =
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
}
