package com.draratix.android.sdk.overlay

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.draratix.android.sdk.core.ImageCaptureInterface

/** The image chooser (app.overlay.ImageChooserHandler): a(activity) opens it, a(…) takes its result. */
interface ImageChooser {
    suspend fun a(context: Context?, requestCode: Int, resultCode: Int, data: Intent?, listener: ImageCaptureInterface)
    fun a(activity: AppCompatActivity)
}
