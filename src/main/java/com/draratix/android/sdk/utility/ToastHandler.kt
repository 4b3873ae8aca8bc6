package com.draratix.android.sdk.utility

import android.content.Context

/** Shows a short message to the user (app.imagecache.DefaultToastHandler). */
interface ToastHandler {
    fun show(context: Context, message: String)
}
