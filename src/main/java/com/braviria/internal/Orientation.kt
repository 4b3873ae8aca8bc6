package com.braviria.internal

/**
 * Orientation of the screen or the one an ad asks for; value is the form sent to the API.
 */
internal enum class Orientation(val value: String) {
    AUTO("auto"), PORTRAIT("portrait"), LANDSCAPE("landscape")
}
