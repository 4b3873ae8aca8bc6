/*
 * Android helpers for ad views: display cutout insets, screen orientation from rotation and
 * configuration, active network type, JSON-to-map conversion, path joining, immersive window flags
 * and on-screen visibility. Each is a stateless free extension or function, and the DeviceUtils
 * object at the end forwards to them one-to-one for static-style callers.
 */
package com.braviria.internal

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONObject

internal fun View.getSafeInsets(): Rect {
    var safeLeftInset = 0
    var safeTopInset = 0
    var safeRightInset = 0
    var safeBottomInset = 0
    // Falls back to an all-zero Rect when the view has no window insets or the display has no
    // cutout.
    return rootWindowInsets?.displayCutout?.let {
        safeLeftInset = it.safeInsetLeft
        safeTopInset = it.safeInsetTop
        safeRightInset = it.safeInsetRight
        safeBottomInset = it.safeInsetBottom
        Rect(safeLeftInset, safeTopInset, safeRightInset, safeBottomInset)
    } ?: Rect(safeLeftInset, safeTopInset, safeRightInset, safeBottomInset)
}

internal fun Context.getScreenOrientation(): AdState {
    val display = ContextCompat.getDisplayOrDefault(this)
    val rotation = display.rotation
    val defaultDisplaysAreRotated = resources.getOrientation().ordinal != 0
    // Picks which orientation table applies: configuration LANDSCAPE at ROTATION_0 gives true and
    // so LANDSCAPE, while PORTRAIT at ROTATION_0 gives false and so PORTRAIT.
    val rotatedByDefault = when (resources.getOrientation()) {
        Orientation.AUTO -> !defaultDisplaysAreRotated
        Orientation.PORTRAIT -> rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
        Orientation.LANDSCAPE -> rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
    }
    // Any rotation outside the four Surface constants throws IllegalStateException.
    return when (rotation) {
        Surface.ROTATION_0 -> if (rotatedByDefault) AdState.LANDSCAPE else AdState.PORTRAIT
        Surface.ROTATION_90 -> if (rotatedByDefault) AdState.PORTRAIT_REVERSED else AdState.LANDSCAPE
        Surface.ROTATION_180 -> if (rotatedByDefault) AdState.LANDSCAPE_REVERSED else AdState.PORTRAIT_REVERSED
        Surface.ROTATION_270 -> if (rotatedByDefault) AdState.PORTRAIT else AdState.LANDSCAPE_REVERSED
        else -> throw IllegalStateException("Unknown display rotation: $rotation")
    }
}

/**
 * Any value other than portrait or landscape, undefined included, maps to AUTO.
 */
internal fun Resources.getOrientation(): Orientation = when (configuration.orientation) {
    Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
    Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
    else -> Orientation.AUTO
}

internal val ConnectivityManager.connectionType: ConnectionType
    get() {
        // No active network, or no capabilities for it, counts as NO_CONNECTION.
        val capabilities = getNetworkCapabilities(activeNetwork) ?: return ConnectionType.NO_CONNECTION
        // Checked in order, so a network with both Wi-Fi and cellular transport reports WIFI;
        // Ethernet reports OTHER and any other transport NO_CONNECTION.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.OTHER
            else -> ConnectionType.NO_CONNECTION
        }
    }

internal fun Any?.unwrapJson(): Any? {
    // Anything that isn't a JSONObject, a JSONArray included, is returned as is; objects become
    // maps recursively, with JSON null kept as a null entry.
    if (this !is JSONObject) return this
    val map = mutableMapOf<String, Any?>()
    for (key in keys()) {
        map[key] = if (isNull(key)) null else opt(key)?.unwrapJson()
        if (opt(key) != null) map[key] = opt(key).unwrapJson()
    }
    return map
}

internal fun JSONObject.toMap(): LinkedHashMap<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    for (key in keys()) {
        // Unlike unwrapJson, keys holding JSON null are left out, and the LinkedHashMap keeps keys
        // in iteration order.
        if (isNull(key)) continue
        val value = opt(key) ?: continue
        when (value) {
            is JSONArray, is JSONObject -> map[key] = value.unwrapJson()
            else -> map[key] = value
        }
    }
    return map
}

/**
 * A part containing a slash is split and the segments kept by RelativePathFilter are rejoined; a
 * part without one is used unfiltered. Empty parts drop out, so ("ads", "") gives "ads" and
 * ("ads", "img") gives "ads/img".
 */
internal fun joinPaths(base: String, subpaths: String): String {
    if (base.isEmpty() && subpaths.isEmpty()) return ""

    val part1 = if (base.contains("/")) {
        base.split("/").filter(RelativePathFilter).joinToString("/")
    } else {
        base
    }

    val part2 = if (subpaths.contains("/")) {
        subpaths.split("/").filter(RelativePathFilter).joinToString("/")
    } else {
        subpaths
    }

    return when {
        part1.isNotEmpty() && part2.isNotEmpty() -> "$part1/$part2"
        part1.isNotEmpty() -> part1
        part2.isNotEmpty() -> part2
        else -> ""
    }
}

fun Window.setFullscreen(isFullScreen: Boolean) {
    statusBarColor = Color.TRANSPARENT
    // From API 30 navigation bars are always hidden and status bars only when isFullScreen,
    // reappearing briefly on swipe; a null controller hides nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setDecorFitsSystemWindows(false)
        val controller = decorView.windowInsetsController
        controller?.let {
            var inset = WindowInsets.Type.navigationBars()
            if (isFullScreen) {
                inset = inset or WindowInsets.Type.statusBars()
            }
            it.hide(inset)
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        // Older releases hide both bars whatever isFullScreen says.
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LOW_PROFILE)
    }
}

internal fun View.getVisiblePercentage(): Float {
    // A hidden, fully transparent, parentless or detached view is 0% visible, as is one under any
    // non-visible ViewGroup ancestor.
    if (visibility != View.VISIBLE || alpha == 0f || parent == null || !isAttachedToWindow) {
        return 0f
    }
    var parent = parent
    while (parent is ViewGroup) {
        if (parent.visibility != View.VISIBLE) return 0f
        parent = parent.parent
    }
    val viewWidth = width
    val viewHeight = height
    // Unmeasured views stop here, which keeps the division below off a zero area.
    if (viewWidth <= 0 || viewHeight <= 0) return 0f
    val viewArea = viewWidth * viewHeight
    val rect = Rect()
    if (getGlobalVisibleRect(rect) && !rect.isEmpty) {
        val visibleArea = rect.width() * rect.height()
        // Example: a 200x100 view with a 200x50 visible rect yields 10000 / 20000 * 100 = 50.
        return visibleArea.toFloat() / viewArea * 100f
    }
    return 0f
}

/**
 * The helpers above under the name their callers use: DeviceUtils.name(receiver, args).
 */
internal object DeviceUtils {
    fun getSafeInsets(view: View): Rect = view.getSafeInsets()
    fun getScreenOrientation(context: Context): AdState = context.getScreenOrientation()
    fun getOrientation(resources: Resources): Orientation = resources.getOrientation()
    fun jsonToMap(json: JSONObject): LinkedHashMap<String, Any?> = json.toMap()
    fun joinPaths(base: String, subpaths: String): String = com.braviria.internal.joinPaths(base, subpaths)
    fun setFullscreen(window: Window, isFullScreen: Boolean) = window.setFullscreen(isFullScreen)
    fun getVisibilityPercentage(view: View): Float = view.getVisiblePercentage()
}
