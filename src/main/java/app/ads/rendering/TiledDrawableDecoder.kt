/*
 * Turns an optional base64 string into a drawable whose bitmap repeats across both axes. Each step
 * runs only if the step before it returned non-null.
 */
package app.ads.rendering

import android.content.Context
import android.graphics.Shader
import android.graphics.drawable.Drawable
import io.bidmachine.util.C_2
import io.bidmachine.util.i_2

object TiledDrawableDecoder {

    fun decodeDrawable(context: Context, base64Value: String?): Drawable? {
        // A null at any step, or any Throwable thrown along the chain, makes the result null
        // instead of a drawable.
        return try {
            base64Value?.let { value ->
                C_2.C(value)?.let { byteArray ->
                    C_2.e(byteArray, 0)?.let { bitmapBytes ->
                        i_2.d(bitmapBytes)?.let { bitmap ->
                            i_2.h(bitmap, context)?.apply {
                                // REPEAT on both axes makes the bitmap tile to fill the bounds
                                // instead of stretching.
                                setTileModeXY(
                                    /* tileModeX = */ Shader.TileMode.REPEAT,
                                    /* tileModeY = */ Shader.TileMode.REPEAT
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            null
        }
    }
}
