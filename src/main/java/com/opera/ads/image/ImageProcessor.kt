package com.opera.ads.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Size
import java.io.File

/** Decodes the SDK's downloaded images: their bounds, a drawable fitted to a frame, and the fitting. */
interface ImageProcessor {
    suspend fun loadDrawable(context: Context, file: File, maxWidth: Int, maxHeight: Int): Drawable

    fun fitWithin(originalSize: Size, maxWidth: Int, maxHeight: Int): Size

    suspend fun readBounds(file: File): Size
}
