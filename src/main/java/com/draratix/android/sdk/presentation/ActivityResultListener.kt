package com.draratix.android.sdk.presentation

import android.content.Context
import android.content.Intent
import com.draratix.android.sdk.core.ImageCaptureInterface
import com.draratix.android.sdk.overlay.ImageChooser

/**
 * What a presenter's Activity hands its results to (app.presentation2.DefaultPresentationController).
 * An Activity result is the image chooser's: it goes to the presenter's chooser, which tells the
 * presenter what was picked.
 */
interface ActivityResultListener {
    suspend fun a(context: Context, requestCode: Int, resultCode: Int, data: Intent?, presenter: ImageChooser) =
        presenter.a(context, requestCode, resultCode, data, presenter as ImageCaptureInterface)
}
