package com.draratix.android.sdk.core

/** Hears the picture the user chose, or null when none was chosen. */
interface ImageCaptureInterface {
    fun imageCaptured(encodedBitmap: String?)
}
