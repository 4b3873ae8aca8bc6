/*
 * Wraps a lazily built NativeAdRenderer as a loadable native ad. load creates the instance, routes
 * the renderer's events to a NativeAdListener and starts loading with optional markup. Text assets
 * are read live from the renderer, and images are taken from the loaded DownloadAd. registerView
 * hands the caller's views, plus an AdChoiceView root, to the renderer. ViewBinder collects those
 * views through its Builder, and destroy releases the renderer.
 */
package ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import ads.AdError2
import ads.cache.ImageCachedFile
import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.model.DownloadAd
import ads.util.MainThread2
import app.ads.load.BannerController
import app.ads.load.NativeAdRenderer
import com.opera.ads.callback.AdEventListener
import com.opera.ads.nativead.MediaView
import com.opera.ads.nativead.NativeAdListener

class NativeAd2 private constructor(
    context: Context,
    placementId: String,
    auctionType: AuctionType
) {
    private val renderer by lazy {
        NativeAdRenderer(context, BannerController.create(context, AdRequestInfo.of(placementId, auctionType)))
    }

    /**
     * Lazy, so the Image is fixed at first access; if it is read before a DownloadAd has loaded,
     * it keeps a null asset for good.
     */
    val icon by lazy { imageOf(DownloadAd::iconDownload) }

    val mainImage by lazy { imageOf(DownloadAd::mainDownload) }

    private fun imageOf(property: (DownloadAd) -> ImageCachedFile?): Image {
        // A loaded ad that is not a DownloadAd, or no loaded ad, yields an Image with a null
        // asset.
        return Image((renderer.loadedAd as? DownloadAd)?.let(property))
    }

    /**
     * Unlike the images, these text getters query the renderer on every read and are null while it
     * has no assets.
     */
    val title: String? get() = renderer.adAssets?.headline()

    val advertiser: String? get() = renderer.adAssets?.advertiser

    val body: String? get() = renderer.adAssets?.body

    val callToAction: String? get() = renderer.adAssets?.callToAction

    val starRating: Double? get() = renderer.adAssets?.starRating

    /**
     * Shows the ad in the container's views: the main image in the binder's media view, the
     * AdChoice icon in the container's top right corner, clicks on the bound views.
     */
    fun registerView(container: ViewGroup, viewBinder: ViewBinder) {
        // FrameLayout containers get corner gravity from AdChoiceView's factory; other containers
        // get plain wrap-content margin params, which carry no position.
        val root = (container as? FrameLayout)?.let(::AdChoiceView)
            ?: AdChoiceView(container) { ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        renderer.bindViews(root, viewBinder.media.imageView, viewBinder, AdChoicePosition.TOP_RIGHT)
    }

    fun destroy() {
        renderer.destroy()
    }

    class Image(val asset: ImageCachedFile?) {
        val drawable: Drawable? get() = asset?.drawable

        /**
         * Null when there is no asset or no url; otherwise the url string is parsed as given.
         */
        val uri: Uri? get() = asset?.url?.let(Uri::parse)
    }

    /** The caller's views for the ad's parts; each bound one takes the ad's clicks. */
    class ViewBinder private constructor(
        val media: MediaView,
        val title: View?,
        val description: View?,
        val cta: View?,
        val icon: ImageView?,
        val extras: List<View>?,
    ) {
        /**
         * Media always comes first, then any non-null title, description, cta and icon, then the
         * extras; duplicates are kept.
         */
        fun clickableViews(): List<View> = listOfNotNull(media, title, description, cta, icon) + extras.orEmpty()

        class Builder(private val media: MediaView) {
            private var title: View? = null
            private var body: View? = null
            private var callToAction: View? = null
            private var icon: ImageView? = null
            private var clickableViews: List<View>? = null

            fun setTitleView(view: View?) = apply { title = view }

            fun setBodyView(view: View?) = apply { body = view }

            fun setCallToActionView(view: View?) = apply { callToAction = view }

            fun setIconView(view: ImageView?) = apply { icon = view }

            fun setClickableViews(views: List<View>?) = apply { clickableViews = views }

            // Body and call-to-action map to description and cta, and anything never set stays
            // null.
            fun build() = ViewBinder(media, title, body, callToAction, icon, clickableViews)
        }
    }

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
            val ad = NativeAd2(context, placementId, auctionType)
            // The listener is set before renderer.load, so any callback fired during loading
            // already reaches it.
            ad.renderer.listener = object : AdEventListener {
                override fun onAdLoaded() {
                    // Passes this NativeAd2, so the caller gets the instance to read assets from
                    // and register views on.
                    listener.onAdLoaded(ad)
                }

                override fun onAdFailed(error: AdError2) {
                    listener.onAdFailed(error)
                    // Release the failed ad asynchronously
                    MainThread2.postWithOptionalDelay(Runnable { ad.destroy() })
                }

                override fun onAdClicked() {
                    listener.onAdClicked()
                }

                override fun onAdImpression() {
                    listener.onAdImpression()
                }
            }
            ad.renderer.load(adMarkup)
        }
    }
}
