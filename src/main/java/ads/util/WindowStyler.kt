/*
 * Configures a window to draw edge to edge. Content extends under transparent status and
 * navigation bars and into the display cutout. On API 29 and later, the system contrast scrims are
 * turned off so the bars stay fully transparent.
 */
package ads.util

import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager

import androidx.core.view.WindowCompat

internal object WindowStyler {
    internal fun setupFullscreenWindow(window: Window) {
        // Make sure the decor view is installed.
        window.decorView
        // Make status bar and navigation bar transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // Setup display cutout.
        val cutoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        } else {
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val attributes = window.attributes
        // The attributes are written back only when the mode differs, which avoids a needless
        // window update.
        if (attributes.layoutInDisplayCutoutMode != cutoutMode) {
            attributes.layoutInDisplayCutoutMode = cutoutMode
            window.attributes = attributes
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
    }
}
