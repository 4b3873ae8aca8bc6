package app.imagecache

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/** Writes the bitmap into the public downloads folder (before Android 10): a PNG for a .png name, else a JPEG. */
@Suppress("DEPRECATION")
fun SaveBitmapToFile(bitmap: Bitmap, fileName: String) {
    val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    directory.mkdirs()
    val format = if (fileName.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    FileOutputStream(File(directory, fileName)).use { bitmap.compress(format, 100, it) }
}
