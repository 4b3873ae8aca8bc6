/*
 * Downloads an image from a URL, saves it to device storage and shows the user a toast about the
 * outcome. It returns ImageSuccess or ImageFailure. Below API 29 it first checks storage
 * permission, then it validates the URL. Next it fetches and decodes the bitmap with
 * NetworkRequest2 on the IO dispatcher, and saves it through the downloader's strategy under a
 * timestamped name. The failure codes used are 0 for an invalid URL, 1 for an undecoded picture, 2
 * for a request error, and 3 for missing permission or any other exception.
 */
package app.imagecache

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ads.network.ErrorResult
import ads.network.HttpRequestConfig
import ads.network.HttpResult
import ads.network.NetworkRequest2
import resources.R

internal class SaveImageJob(
    private val context: Context,
    private val downloader: ImageDownloader,
    private val url: String,
) {
    suspend operator fun invoke(): Any {
        // Permission check if Android 9 or below
        if (Build.VERSION.SDK_INT < 29) {
            // Below API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE. From API 29,
            // ImageSaver writes through MediaStore, so no check is made.
            val writeExternalStoragePermission =
                ContextCompat
                    .checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )
            if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                downloader.toastHandlerHandler.show(
                    context,
                    context.getString(R.string.draratix_unable_to_save_image),
                )
                return ImageFailure("Failed to download. No external storage permission", 3, null)
            }
        }

        // The URL is rejected only when URLUtil considers it neither a valid URL nor a file URL.
        if (!URLUtil.isValidUrl(url) && !URLUtil.isFileUrl(url)) {
            DraraTixLog.e("Picture URI is invalid")
            downloader.toastHandlerHandler.show(context, context.getString(R.string.draratix_unable_to_save_image))
            return ImageFailure("Picture URI is invalid", 0, null)
        }

        try {
            val result =
                withContext(Dispatchers.IO) {
                    // The response decoder closes the body stream once BitmapFactory has read it.
                    NetworkRequest2<Bitmap>(
                        url,
                        HttpRequestConfig(0, 15),
                        "GET",
                        downloader.networkController,
                        null,
                        {
                            it.use { BitmapFactory.decodeStream(it) }
                        },
                    )
                }

            when (result) {
                is ErrorResult -> return ImageFailure("Picture failed to download", 2, null)
                is HttpResult -> {
                    val bitmap = result.body as Bitmap
                    if (bitmap.width <= 0 && bitmap.height <= 0) {
                        return ImageFailure("Picture failed to decode", 1, null)
                    }

                    // Save the image and display a toast depending on the result.
                    val fileName = ImageDownloader.uniqueFileName(url)
                    // saveImage suspends until the write finishes, so the success toast, which
                    // names the generated file, appears only after the save.
                    downloader.saveImage.saveImage(bitmap, fileName)

                    downloader.toastHandlerHandler.show(context, context.getString(R.string.draratix_saved_image, fileName))
                    return ImageSuccess("")
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of the job returning a
            // failure result. This catch must stay ahead of the generic Exception catch.
            throw e
        } catch (e: Exception) {
            // Other exceptions from the request, decoding or saving are only logged, with no
            // toast, and fall through to the code 3 failure below.
            DraraTixLog.e("Error making request to image url: ${e.message}")
        }

        return ImageFailure("Picture failed to download", 3, null)
    }
}
