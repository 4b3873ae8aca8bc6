/*
 * Native ad item bound to an Android View. Clicking the view opens the ad's click URL. Click
 * trackers fire only when that open succeeds.
 */
package com.solrivia.mobile.nativeads

import android.view.View
import com.solrivia.bidservice.ResponseCache
import com.solrivia.mobile.LoadParams
import com.solrivia.mobile.openNativeIntent

internal class NativeAdItem(
    loadParams: LoadParams,
    nativeAdData: NativeAdData,
    visibilityDetectorBuilder: AndroidVisibilityDetector.Builder,
    responseCache: ResponseCache
) : BaseNativeAdItem<View>(loadParams, nativeAdData, visibilityDetectorBuilder, responseCache) {

    override fun handleClick(view: View) {
        // A missing ad, a null URL or an empty URL makes the click do nothing.
        val clickUrl = nativeAdData?.clickUrl?.takeIf { it.isNotEmpty() } ?: return
        // When openNativeIntent returns false, no click trackers are fired.
        if (openNativeIntent(clickUrl, view.context)) {
            fireClickTrackers()
        }
    }

    override fun setClickListener(view: View) {
        view.setOnClickListener(::handleClick)
    }
}
