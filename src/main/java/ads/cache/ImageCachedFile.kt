/*
 * Loads a cached image file into a ThumbnailDrawable and shows it in an ImageView, which may be
 * attached before or after loading. The stored callback fires once, only after a view is attached
 * and loading has finished.
 */
package ads.cache

import android.content.Context
import android.util.Size
import android.widget.ImageView
import ads.util.ThumbnailDrawable
import java.io.File

class ImageCachedFile(
    filename: String,
    url: String,
    dir: File,
) : CachedFile(filename, url, dir) {

    private var imageView: ImageView? = null
    var drawable: ThumbnailDrawable? = null
        private set

    private var callback: ((Throwable?) -> Unit)? = null

    private var loaded = false
    private var error: Throwable? = null

    fun load(context: Context, size: Size?, callback: ((Throwable?) -> Unit)?) {
        // Repeat loads are ignored, and the callback passed with such a call is dropped.
        if (drawable != null) return
        this.callback = callback
        drawable = ThumbnailDrawable(context, file, size, axis = true) {
            loaded = true
            error = it
            invokeCallback()
        }
        imageView?.let {
            setImageView(it)
        }
    }

    fun setImageView(imageView: ImageView) {
        // Detaches any earlier view first.
        releaseImage()
        this.imageView = imageView
        imageView.setImageDrawable(drawable)
        drawable?.loadThumbnail()
        drawable?.enableTint()
        invokeCallback()
    }

    private fun invokeCallback() {
        // The callback is cleared after it fires, so later setImageView calls do not repeat it.
        if (imageView != null && loaded) {
            callback?.invoke(error)
            callback = null
        }
    }

    fun releaseImage() {
        drawable?.disableTint()
        imageView?.setImageDrawable(null)
        imageView = null
    }
}
