/*
 * Hands out cached native ads and ties each one to a caller-supplied response id, so the same id
 * keeps rendering the same ad. showNativeAd first looks for an ad already bound to the id; failing
 * that, it takes the oldest pair from cacheNativeAd and records the binding. destroyNativeAd drops
 * the binding and destroys that pair's loader. Both queues are concurrent collections shared by
 * every caller of this object. Failures in either method are reported through ErrorLogger and
 * never thrown to the caller.
 */
package tech.jalvalor.core_sdk.ads.nativeads

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.Keep
import java.util.concurrent.ConcurrentLinkedQueue
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.ErrorLogger

@SuppressLint
@Keep
object CrackleGamNativeAdView {
    /**
     * Loader and ad pairs that are not yet bound to an id, taken oldest first by poll; it is
     * internal so other code in the module can add to it.
     */
    internal val cacheNativeAd = ConcurrentLinkedQueue<Pair<CrackleAdLoader, CrackleNativeAd>>()
    /**
     * Response id to pair bindings; a pair enters here when it is first shown and leaves only
     * through destroyNativeAd.
     */
    private val nativeAdView =
        ConcurrentLinkedQueue<Pair<String, Pair<CrackleAdLoader, CrackleNativeAd>>>()

    @Keep
    fun destroyNativeAd(responseId: String) {
        try {
            nativeAdView.find { it.first == responseId }?.let {
                nativeAdView.remove(it)
                // The binding is removed before destroy, so a later showNativeAd with this id
                // takes a fresh cached ad instead of the destroyed one.
                it.second.first.destroy()
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                errorMessage = e.stackTraceToString(),
                type = "GAM_NATIVE_DESTROY_EXCEPTION"
            )
        }

    }

    @Keep
    fun showNativeAd(
        context: Context,
        responseId: String,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder,
    ): FrameLayout {
        // The frame is created outside the try block, so the caller always gets a view back, empty
        // when no ad exists or rendering fails.
        val frameLayout = FrameLayout(context)
        try {
            // Reuse the ad already bound to this response id, otherwise take one from the cache
            val nativeAdPair = nativeAdView.find { it.first == responseId }?.second
                ?: cacheNativeAd.poll()?.also {
                    // For example, showing "r1" twice: the first call polls pair A and stores
                    // ("r1", A); the second finds A and wraps it in a new view without touching
                    // the cache.
                    nativeAdView.add(responseId to it)
                }

            nativeAdPair?.let {
                CrackleNativeAdView(
                    context = context,
                    ad = it.second,
                    crackleNativeAdViewBinder = crackleNativeAdViewBinder
                ).also {
                    frameLayout.run {
                        removeAllViews()
                        addView(it)
                    }
                }

            } ?: kotlin.run {
                // Reached when the id has no binding and the cache is empty; the response id
                // itself is logged as the message.
                ErrorLogger.reportError(
                    errorMessage = responseId,
                    type = "GAM_NATIVE_AD_NOT_EXIST_EXCEPTION"
                )
            }

        } catch (e: Throwable) {
            ErrorLogger.reportError(
                errorMessage = e.stackTraceToString(),
                type = "GAM_NATIVE_RENDERING_EXCEPTION"
            )
        }
        return frameLayout
    }
}
