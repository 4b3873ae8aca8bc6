/*
 * Bundles a toast helper, a network controller and an image-saving strategy, and exposes the toast
 * and save interfaces by delegating to the supplied objects. It also generates timestamped file
 * names for saved images.
 */
package app.imagecache

import android.content.Context
import android.webkit.URLUtil
import com.draratix.android.sdk.utility.ImageSaveStrategy
import com.draratix.android.sdk.utility.ToastHandler
import ads.network.NetworkController
import java.text.SimpleDateFormat
import java.util.Date

internal class ImageDownloader(
    context: Context,
    val toastHandlerHandler: ToastHandler,
    val networkController: NetworkController,
    val saveImage: ImageSaveStrategy,
) : ToastHandler by toastHandlerHandler,
    ImageSaveStrategy by saveImage {
    /**
     * Convenience constructor that supplies a DefaultToastHandler and an ImageSaver built from the
     * given context.
     */
    constructor(
        context: Context,
        networkController: NetworkController,
    ) : this(
        context,
        DefaultToastHandler(),
        networkController,
        ImageSaver(context),
    )

    companion object {
        // URLUtil guesses a name from the URL. The time is then inserted before the last dot, so
        // photo.png becomes photo-, then the yyyyMMdd_HHmmss time, then .png.
        fun uniqueFileName(url: String): String {
            var name = URLUtil.guessFileName(url, null, null)

            // Append a timestamp to the name.
            try {
                name =
                    "${name.substringBeforeLast('.')}" +
                    "-${SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())}." +
                    name.substringAfterLast('.')
            } catch (e: Exception) {
                // If the timestamp can't be appended, keep the guessed name
            }

            // If building the timestamped name throws, the plain guessed name is returned.
            return name
        }
    }
}
