package com.opera.ads.nativead

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/** The view a native ad's main image is shown in. */
class MediaView(context: Context) : FrameLayout(context) {
    val imageView = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
