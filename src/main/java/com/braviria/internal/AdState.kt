package com.braviria.internal

/**
 * The screen's exact orientation, as DeviceUtils.getScreenOrientation reads it from the display rotation.
 */
internal enum class AdState { PORTRAIT, LANDSCAPE, PORTRAIT_REVERSED, LANDSCAPE_REVERSED, UNKNOWN }
