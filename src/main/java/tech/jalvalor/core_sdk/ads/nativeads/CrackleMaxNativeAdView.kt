/*
 * Renders a native ad into this FrameLayout when the layout is constructed, using views the caller
 * supplies. It looks up the handler in AdCacheManager.sspMap by the ad's name and makes the view
 * that handler returns the only child. A missing handler or a null result leaves the layout empty,
 * and thrown errors are reported rather than propagated.
 */
package tech.jalvalor.core_sdk.ads.nativeads

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.ErrorLogger

@SuppressLint
@Keep
class CrackleMaxNativeAdView(
    context: Context,
    ad: CrackleNativeAd,
    mainView: View?,
    container: ViewGroup,
    mediaView: View?,
    clickableViews: List<View>,
) : FrameLayout(context) {

    init {
        try {
            AdCacheManager.sspMap[ad.name]?.showMaxNativeAd(
                context,
                ad,
                mainView,
                container,
                mediaView,
                clickableViews
            )?.also {
                removeAllViews()
                addView(it)
            }

        } catch (e: Throwable) {
            ErrorLogger.reportError(
                errorMessage = e.stackTraceToString(),
                type = "MAX_NATIVE_RENDERING_EXCEPTION"
            )
        }
    }

}
