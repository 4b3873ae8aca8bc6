/*
 * Builds a new ViewVisibilityTracker for the banner on each call, with a weak-keyed view map, so
 * tracked views can still be collected, and a main-thread handler.
 */
package com.braviria.internal

import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap

internal class HostViewCacheProvider(private val bannerView: BannerAdView2) :
    () -> ViewVisibilityTracker {
    override fun invoke(): ViewVisibilityTracker =
        ViewVisibilityTracker(
            context = bannerView.context,
            trackedViews = WeakHashMap(10),
            handler = Handler(Looper.getMainLooper())
        )
}
