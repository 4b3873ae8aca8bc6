package com.draratix.android.sdk.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.imagecache.BannerAttributes
import app.imagecache.ScopedEventPublisher
import app.init.SdkConstants
import app.overlay.BrowserEventBridge
import app.overlay.OverlayPresenter
import app.presentation2.createBannerViewModel
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.placement.DraraTixLoadAdListener
import com.draratix.android.sdk.webview.AdWebView

/**
 * The banner view an app puts in its layout: the placement and the size come from the layout's
 * attributes (draraTixPlacementName, draraTixAdSize). loadAd loads the placement's banner through
 * the core, which binds a view model for it; its page shows in an AdWebView of the banner's size.
 */
class DraraTixBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val placementName: String? = attrs?.let { BannerAttributes.getPlacementName(context, it) }

    val bannerSize: DraraTixBannerSize? = attrs?.let { BannerAttributes.getBannerSize(context, it) }

    /** The web view showing the banner, once one is loaded. */
    var adWebView: AdWebView? = null
        private set

    /** Held here: the core reaches the presenter through a guard that holds it weakly. */
    private var presenter: OverlayPresenter? = null

    fun loadAd(listener: DraraTixLoadAdListener) {
        val name = placementName ?: return listener.onAdLoaded(false)
        DraraTix.getPlacement(name).loadAd { loaded ->
            val module = SdkConstants.instance.sdkController?.applicationModule
            val viewModel = if (loaded && module != null) createBannerViewModel(module.jsEngine, name) else null
            val viewModelIdentifier = viewModel?.viewModelIdentifier ?: ""
            if (module != null && viewModel != null && viewModelIdentifier.isNotEmpty()) {
                // The banner's presenter, which the core asks to open the banner's links outside the app.
                presenter = OverlayPresenter(null, viewModelIdentifier, module.jsEngine, module.coroutineScope, viewModel,
                    ScopedEventPublisher(viewModel, module.coroutineScope), BrowserEventBridge(viewModel)).also { it.context = context }
                show(viewModelIdentifier)
            }
            listener.onAdLoaded(viewModelIdentifier.isNotEmpty())
        }
    }

    private fun show(viewModelIdentifier: String) {
        removeAllViews()
        val density = resources.displayMetrics.density
        adWebView = AdWebView(context).also {
            it.initialize(viewModelIdentifier, null)
            addView(it, bannerSize?.let { size -> LayoutParams((size.width * density).toInt(), (size.height * density).toInt()) }
                ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }
}
