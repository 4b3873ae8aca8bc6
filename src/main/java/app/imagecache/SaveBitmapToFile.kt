package app.imagecache

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/** Writes the bitmap as a JPEG into the public downloads folder (before Android 10). */
@Suppress("DEPRECATION")
fun SaveBitmapToFile(bitmap: Bitmap, fileName: String) {
    val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    directory.mkdirs()
    FileOutputStream(File(directory, fileName)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
}
