package tech.jalvalor.s3

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * The wrapper of a cached banner when touches are blocked: touches are swallowed until the banner's first
 * impression ([lastImpressionUptime] 0, set by BannerAdListener) and for [touchBlockMillis] after it.
 */
class BannerViewContainer(
    context: Context,
    private val lastImpressionUptime: Ref.LongRef,
    private val touchBlockMillis: Long,
) : FrameLayout(context) {
    private val isTouchBlocked: Boolean
        get() = lastImpressionUptime.element == 0L || SystemClock.uptimeMillis() - lastImpressionUptime.element < touchBlockMillis

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = isTouchBlocked

    override fun onTouchEvent(event: MotionEvent?): Boolean = if (isTouchBlocked) true else super.onTouchEvent(event)
}

typealias BannerNativeContainer = BannerViewContainer
typealias AddOnBannerContainer = BannerViewContainer
typealias UnifiedViewContainer = BannerViewContainer
typealias BannerWrapper = BannerViewContainer
typealias NativeBannerWrapper = BannerViewContainer
typealias AddOnNativeBannerWrapper = BannerViewContainer
typealias UnifiedBannerWrapper = BannerViewContainer
