/*
 * Saves a bitmap as an image file. On API 29 and above it inserts a Downloads entry through
 * MediaStore and writes the compressed bitmap to the returned stream. Below API 29 it hands the
 * bitmap to SaveBitmapToFile instead. The file name's extension chooses PNG or JPEG, both for the
 * MediaStore record and for the compression format. After a MediaStore write, the media scanner is
 * asked to scan the name, and the scan result is only logged.
 */
package app.imagecache

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.net.toUri
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.ImageSaveStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class ImageSaver(private val context: Context) : ImageSaveStrategy {
    private fun saveToDownloads(
        fileName: String,
        bitmap: Bitmap,
    ) {
        // The File wraps only the bare name. Its URI yields an extension for the MIME lookup, and
        // its path is what the media scanner receives.
        val file = File(fileName)

        val contentValues =
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                // getFileExtensionFromUrl reads the extension from the file URI. For example, a
                // name ending in .png gives png, which MimeTypeMap maps to image/png.
                val mimeType =
                    MimeTypeMap
                        .getFileExtensionFromUrl(file.toUri().toString())
                        ?.let { extension ->
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        }
                // Any other type, including an unknown or null one, is recorded as image/jpeg.
                put(MediaStore.MediaColumns.MIME_TYPE, if (mimeType == "image/png") mimeType else "image/jpeg")
                // RELATIVE_PATH and MediaStore.Downloads exist only from API 29, which is why
                // saveImage uses this method only on that branch.
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

        val contentResolver = context.contentResolver
        // If insert returns null, nothing is written and no scan is requested.
        val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        if (uri != null) {
            // The format is read back from the stored MIME type so that the bytes match the
            // recorded type. Quality 100 is the maximum, and PNG ignores it.
            contentResolver.openOutputStream(uri)?.use { stream ->
                val format =
                    if (contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE) == "image/png") {
                        Bitmap.CompressFormat.PNG
                    } else {
                        Bitmap.CompressFormat.JPEG
                    }
                bitmap.compress(format, 100, stream)
                stream.flush()
            }

            // Notify the media scanner of the completed file
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.toString()),
                null,
                ::onMediaScanned,
            )
        }
    }

    override suspend fun saveImage(
        bitmap: Bitmap,
        fileName: String,
    ) {
        // Both branches run on the IO dispatcher because compressing and writing can block the
        // caller's thread.
        if (Build.VERSION.SDK_INT >= 29) {
            withContext(Dispatchers.IO) {
                saveToDownloads(fileName, bitmap)
            }
        } else {
            withContext(Dispatchers.IO) {
                SaveBitmapToFile(
                    bitmap,
                    fileName,
                )
            }
        }
    }

    companion object {
        /**
         * Scan completion callback; it only logs the scanned path, and the uri is not used.
         */
        private fun onMediaScanned(
            path: String?,
            uri: Uri?,
        ) {
            DraraTixLog.d("Scanned media file: -> $path")
        }
    }
}
