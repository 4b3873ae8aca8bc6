package com.draratix.android.sdk.utility

import android.graphics.Bitmap

/** Stores a downloaded picture under the given file name (app.imagecache.ImageSaver). */
interface ImageSaveStrategy {
    suspend fun saveImage(bitmap: Bitmap, fileName: String)
}
