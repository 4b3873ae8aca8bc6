/*
 * Two error constants whose ordinals follow the order written here.
 */
package com.draratix.android.sdk.core

enum class DraraTixErrors {
    DISPLAY_ERROR,
    PLACEMENT_DOES_NOT_EXIST
}
