/*
 * Shows a placeholder sized from the given size until the image file is decoded in the background.
 * It then swaps in the decoded drawable, fades it in and notifies onLoaded once. The first draw or
 * a loadThumbnail call starts the single load. Until that load succeeds, alpha, colour filter,
 * mirroring, filtering, mutate and tint settings are recorded in params and reported by the
 * getters, then replayed onto the decoded drawable. After that, params is cleared, so later
 * settings reach only the wrapped drawable.
 */
package ads.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.util.Size
import android.view.View
import android.view.ViewGroup
import ads.config.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A special [android.graphics.drawable.DrawableWrapper] that loads the thumbnail drawable in the background and sets
 * it to itself when loaded.
 */
class ThumbnailDrawable(
    context: Context,
    private val file: File,
    size: Size?,
    axis: Boolean?,
    private var onLoaded: ((Throwable?) -> Unit)?
) : DrawableWrapper(null) {
    companion object {
        /**
         * Shared by every instance, so at most five decodes run at once.
         */
        private val dispatcherLazy = lazy { Dispatchers.IO.limitedParallelism(5) }

        private val dispatcher get() = dispatcherLazy.value
    }

    private val context = context.applicationContext

    /**
     * Scaling bounds, computed once on first use from the screen size. When axis is true only the
     * width is limited, so a 1080x1920 screen gives (1080, 1); false gives (1, 1920); null gives
     * both.
     */
    private val dimensions = lazy {
        DeviceInfo.getScreenSizePx(this.context).let { screenSizePx ->
            when (axis) {
                true -> screenSizePx.width to 1
                false -> 1 to screenSizePx.height
                else -> screenSizePx.width to screenSizePx.height
            }
        }
    }

    private fun getDimensions(): Pair<Int, Int> = dimensions.value

    /**
     * Flipped once and never reset, so each instance starts at most one load, even if that load
     * fails.
     */
    private val loading = AtomicBoolean(false)

    private var params: DrawParams? = DrawParams()

    class DrawParams {
        var autoMirrored: Boolean? = null

        var colorFilter: ColorFilter? = null

        var filterBitmap: Boolean? = null

        var alpha: Int? = null

        var tintOnApply = false

        var mutateOnApply = false

        // Copies only the values that were set, then mutates and tints as recorded, with the tint
        // applied last.
        fun applyTo(drawable: Drawable) {
            alpha?.let(drawable::setAlpha)
            autoMirrored?.let(drawable::setAutoMirrored)
            colorFilter?.let(drawable::setColorFilter)
            filterBitmap?.let(drawable::setFilterBitmap)
            if (mutateOnApply) {
                drawable.mutate()
            }
            if (tintOnApply) {
                FullscreenAdDelegate.applyTint(drawable, true)
            }
        }
    }

    init {
        val originalSize = lazy {
            size?.let { sz ->
                val (maxWidth, maxHeight) = getDimensions()
                ImageUtils.fitToBounds(sz, maxWidth, maxHeight)
            }
        }

        drawable = SizedDrawable(originalSize)
    }

    override fun draw(canvas: Canvas) {
        loadThumbnail()
        try {
            super.draw(canvas)
        } catch (e: Exception) {
        }
    }

    /**
     * These getters prefer the recorded values while params exists, that is, until a load
     * succeeds.
     */
    override fun getAlpha(): Int = params?.alpha ?: super.getAlpha()

    override fun getColorFilter() = params?.colorFilter ?: super.getColorFilter()

    fun enableTint() {
        params?.tintOnApply = true
        FullscreenAdDelegate.applyTint(drawable, true)
    }

    override fun isAutoMirrored() = params?.autoMirrored ?: super.isAutoMirrored()

    override fun isFilterBitmap(): Boolean = params?.filterBitmap ?: super.isFilterBitmap()

    private var animator: Animator? = null

    fun loadThumbnail() {
        if (!loading.compareAndSet(false, true)) return
        ScopeHolder.defaultScope.launch {
            val (maxWidth, maxHeight) = getDimensions()

            val result = withContext(dispatcher) {
                ImageUtils.loadDrawable(context, file, maxWidth, maxHeight)
            }
            result.onSuccess { newDrawable ->
                val oldSize = intrinsicWidth to intrinsicHeight
                params?.applyTo(newDrawable)
                params = null
                drawable = newDrawable
                // The end value is read after applyTo, so a recorded alpha of 128 fades from 0 to
                // 128 over 250 ms.
                animator = ObjectAnimator.ofInt(newDrawable, "alpha", 0, newDrawable.alpha).apply {
                    this.duration = 250
                    this.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit
                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationRepeat(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            animator = null
                        }
                    })
                    start()
                }

                val newSize = intrinsicWidth to intrinsicHeight

                // A re-layout is requested only when the intrinsic size changed and the callback
                // view wraps content in width or height; fixed-size views keep their bounds.
                if (oldSize != newSize) {
                    when (val callback = callback) {
                        is View -> {
                            if (callback.layoutParams?.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                callback.requestLayout()
                            } else if (callback.layoutParams?.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                callback.requestLayout()
                            }
                        }
                    }
                }
            }.onFailure {}

            // Called on success and on failure, with null or the error, then cleared so it runs
            // only once.
            onLoaded?.invoke(result.exceptionOrNull()).also { onLoaded = null }
        }
    }

    fun disableTint() {
        params?.tintOnApply = false
        FullscreenAdDelegate.applyTint(drawable, false)
    }

    override fun mutate(): Drawable {
        // Recorded so the decoded drawable is also mutated when it replaces the placeholder.
        params?.mutateOnApply = true
        return super.mutate()
    }

    override fun setAlpha(alpha: Int) {
        // Cancels a running fade so that an explicit alpha is not overwritten by the animator.
        animator?.cancel()
        animator = null
        super.setAlpha(alpha)
        params?.alpha = alpha
    }

    override fun setAutoMirrored(mirrored: Boolean) {
        super.setAutoMirrored(mirrored)
        params?.autoMirrored = mirrored
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        super.setColorFilter(colorFilter)
        params?.colorFilter = colorFilter
    }

    override fun setFilterBitmap(filterBitmap: Boolean) {
        super.setFilterBitmap(filterBitmap)
        params?.filterBitmap = filterBitmap
    }
}
