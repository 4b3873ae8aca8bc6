package com.draratix.android.sdk.presentation

import com.draratix.android.sdk.core.ImageCaptureInterface

/** A presentation on screen: a() its view model's identifier, l() closes it. */
interface Presentation : ImageCaptureInterface {
    fun a(): String
    fun l()
}
