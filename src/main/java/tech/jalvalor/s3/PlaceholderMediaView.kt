package tech.jalvalor.s3

import android.content.Context
import android.view.View

/** The empty view that takes a video MediaView's place in a native ad view whose media parent can't hold it. */
class PlaceholderMediaView(context: Context) : View(context)

typealias MediaPlaceholderView = PlaceholderMediaView
