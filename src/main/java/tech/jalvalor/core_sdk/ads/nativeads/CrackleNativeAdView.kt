/*
 * Renders a native ad into this FrameLayout when the layout is constructed, using the layout and
 * view ids in a CrackleNativeAdViewBinder. The handler is found in AdCacheManager.sspMap by the
 * ad's name. Its returned view becomes the only child, and attribution may be added first. A
 * missing handler or a null view leaves the layout empty, and errors are reported instead of
 * thrown.
 */
package tech.jalvalor.core_sdk.ads.nativeads

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.core.AdAttributionHelper
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.ErrorLogger

@SuppressLint
@Keep
class CrackleNativeAdView(
    context: Context,
    ad: CrackleNativeAd,
    crackleNativeAdViewBinder: CrackleNativeAdViewBinder,
) : FrameLayout(context) {

    init {
        try {
            AdCacheManager.sspMap[ad.name]?.showNativeAd(
                context,
                ad,
                crackleNativeAdViewBinder
            )?.also {
                //adAttribution
                if (AdCacheManager.settings.attributionEnabled &&
                    true == AdCacheManager.sspMap[ad.name]?.isAdAttributionEnabled()
                ) {
                    // Reached only when the global setting and the handler's own flag are both on;
                    // a missing handler makes the comparison with true fail, so no attribution is
                    // added.
                    AdAttributionHelper.addAdAttribution(context, it, ad.name)
                }
                //adAttribution

                removeAllViews()
                addView(it)
            }

        } catch (e: Throwable) {
            ErrorLogger.reportError(
                errorMessage = e.stackTraceToString(),
                type = "CRACKLE_NATIVE_RENDERING_EXCEPTION"
            )
        }
    }

}
