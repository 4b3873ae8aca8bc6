package ads.nativead

import android.content.Context
import ads.AdError2
import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.model.DownloadAd
import ads.util.CoroutineGuard
import app.ads.load.BannerController
import app.ads.load.NativeAdRenderer
import com.opera.ads.callback.c_2
import com.opera.ads.internal.assets.ImageAsset
import com.opera.ads.nativead.NativeAdListener

class NativeAd2 private constructor(
    context: Context,
    placementId: String,
    auctionType: AuctionType
) {
    /**
     * Built on first access, which load() triggers, so the banner controller is created as loading
     * begins.
     */
    private val renderer by lazy {
        NativeAdRenderer(context, BannerController.create(context, AdRequestInfo.of(placementId, auctionType)))
    }

    /**
     * Each value is computed once and cached, so reading it before the ad is available keeps a
     * null asset for good.
     */
    val icon by lazy { imageOf(DownloadAd::icon) }

    val mainImage by lazy { imageOf(DownloadAd::mainImage) }

    private fun imageOf(property: (DownloadAd) -> ImageAsset?): Image {
        return Image(renderer.ad?.let(property))
    }

    fun destroy() {
        renderer.destroy()
    }

    class Image(val asset: ImageAsset?)

    enum class AdChoicePosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    companion object {
        fun load(
            context: Context,
            placementId: String,
            adMarkup: String?,
            auctionType: AuctionType,
            listener: NativeAdListener
        ) {
            // Each call makes a fresh instance, and the caller only receives it through
            // onAdLoaded.
            val ad = NativeAd2(context, placementId, auctionType)
            ad.renderer.load(adMarkup, object : c_2 {
                override fun a() {
                    listener.onAdLoaded(ad)
                }

                // The listener is told about the error before the failed ad is handed off for
                // release.
                override fun a(error: AdError2) {
                    listener.a(error)
                    // Release the failed ad asynchronously
                    CoroutineGuard.post(Runnable { ad.destroy() })
                }

                override fun onAdClicked() {
                    listener.onAdClicked()
                }

                override fun onAdImpression() {
                    listener.onAdImpression()
                }
            })
        }
    }
}
