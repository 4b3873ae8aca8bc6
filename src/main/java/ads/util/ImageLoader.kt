/*
 * Decodes image files with ImageDecoder on the IO dispatcher. loadDrawable scales the image to the
 * size fitWithin gives for the maximum width and height, and uses the low-RAM memory policy on
 * low-RAM devices. readBounds reads only the header to get the pixel size.
 */
package ads.util

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.util.Size

import java.io.File

import com.opera.ads.image.ImageProcessor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageLoader : ImageProcessor {
    override suspend fun loadDrawable(context: Context, file: File, maxWidth: Int, maxHeight: Int): Drawable =
        withContext(Dispatchers.IO) {
            ImageDecoder.decodeDrawable(ImageDecoder.createSource(file)) { decoder, imageInfo, _ ->
                val imageSize = imageInfo.size.fitWithin(maxWidth, maxHeight)
                decoder.setTargetSize(imageSize.width, imageSize.height)
                if (SystemServices.getActivityManager(context).isLowRamDevice) {
                    decoder.memorySizePolicy = ImageDecoder.MEMORY_POLICY_LOW_RAM
                }
            }
        }

    override fun fitWithin(originalSize: Size, maxWidth: Int, maxHeight: Int): Size =
        originalSize.fitWithin(maxWidth, maxHeight)

    override suspend fun readBounds(file: File): Size =
        withContext(Dispatchers.IO) {
            var size: Size? = null
            // The header callback records the size and aborts before the pixels are decoded.
            runCatching {
                ImageDecoder.decodeBitmap(ImageDecoder.createSource(file)) { _, imageInfo, _ ->
                    size = imageInfo.size
                    throw RuntimeException("Aborting decoding image data")
                }
            }
            // runCatching swallows both the deliberate abort and any other decoding error. A file
            // whose header cannot be read therefore surfaces here as IllegalStateException.
            checkNotNull(size)
        }
}
