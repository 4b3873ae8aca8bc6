/*
 * Wraps an ImageProcessor so that reading bounds and loading drawables return Result instead of
 * throwing. It also scales sizes with integer math to fit a frame without changing their aspect
 * ratio.
 */
package ads.util

import android.content.Context
import android.util.Size
import com.opera.ads.image.ImageProcessor
import java.io.File
import java.io.IOException
import kotlin.math.min

internal object ImageUtils {
    private val loader: ImageProcessor = ImageLoader()

    suspend fun readBounds(data: File) = runCatching {
        // A zero or negative width or height becomes a failure carrying an IOException.
        loader.readBounds(data).takeIf(Size::isValidSize) ?: throw IOException("Can't decode image bounds: $data")
    }

    suspend fun loadDrawable(context: Context, data: File, maxWidth: Int, maxHeight: Int) = runCatching {
        loader.loadDrawable(context, data, maxWidth, maxHeight)
    }

    fun fitToBounds(originalSize: Size, maxWidth: Int, maxHeight: Int): Size {
        originalSize.isValidSize()
        return loader.fitWithin(originalSize, maxWidth, maxHeight)
    }

    fun fitWithin(originalSize: Size, maxWidth: Int, maxHeight: Int): Size {
        return scaleWithin(originalSize, maxWidth, maxHeight)
    }

    // Scales down to fit the frame while keeping the aspect ratio, rounding the derived side up.
    private fun scaleWithin(originalSize: Size, maxWidth: Int, maxHeight: Int): Size {
        val originWidth = originalSize.width
        val originHeight = originalSize.height
        // Clamping the frame to the original size means the image is never scaled up.
        val frameWidth = min(originWidth, maxWidth)
        val frameHeight = min(originHeight, maxHeight)
        // Compares aspect ratios by cross-multiplying; for example, 300x200 into 100x100 gives
        // 20000 versus 30000, so the width limits the size.
        val lhsSize = originHeight * frameWidth
        val rhsSize = originWidth * frameHeight
        return if (lhsSize <= rhsSize) {
            // Uses ceiling division; in that example the height is (20000+299)/300 = 67, giving
            // 100x67.
            Size(frameWidth, (frameWidth * originHeight + originWidth - 1) / originWidth)
        } else {
            Size((frameHeight * originWidth + originHeight - 1) / originHeight, frameHeight)
        }
    }
}

/**
 * A size counts as valid only when both sides are positive.
 */
fun Size.isValidSize(): Boolean = width > 0 && height > 0

fun Size.fitWithin(maxWidth: Int, maxHeight: Int): Size = ImageUtils.fitWithin(this, maxWidth, maxHeight)
