/*
 * Shows one HTML banner ad inside a caller's ViewGroup and can switch it in over a previous
 * banner. attachTo builds an AdContainerView sized from adSize and adds it beneath the root's
 * other children. It then hands the view to an MraidController that loads the resolved page, with
 * an AdOverlay on top that routes taps to the presenter. The switch-in callback runs once, either
 * when the web view reports ready or when the SDK's refresh delay ends, whichever comes first. The
 * impression is reported once, after the container has loaded and the overlay has been tapped.
 */
package app.ads.load

import ads.AdFormat
import ads.AdSize2
import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.config.ClickContext
import ads.config.ClickTracker
import ads.config.ScopeHolder
import ads.config.SdkConfigManager
import ads.model.HtmlAdTemplate
import ads.util.AssetResolver
import ads.util.DeviceInfo
import ads.util.DimensionUtils
import ads.util.Logger2
import ads.util.NetworkStateMonitor
import ads.util.ViewUtils
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import coroutine.CoroutineDelays
import com.opera.ads.crypto.AdContainerView
import com.opera.ads.crypto.CryptoKeyManager
import com.opera.ads.web.HtmlAdListener
import com.opera.ads.overlay.AdOverlay
import mraid.MraidController
import cylalix.WebViewCylaLixHtmlAd
import cylalix.CylaLixManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Builds its loader from the placement, size and auction type; adSize is kept because the pixel
 * size of the container and the check in checkSize both use it.
 */
internal class BannerAdView2(
    context: Context,
    placementId: String,
    private val adSize: AdSize2,
    auctionType: AuctionType,
) : CylalixAdLoader(context, AdLoadTask.create(context, AdRequestInfo.create(placementId, adSize, auctionType))) {
    /**
     * Set by attachTo, which returns early while it is non-null, so repeated attachTo calls do
     * nothing until destroy clears it.
     */
    private var presenter: MraidController? = null
    private var overlay: AdOverlay? = null
    /**
     * Fallback timer started by attachTo; the switch-in callback and destroy both cancel it, so it
     * cannot fire after either.
     */
    private var loadJob: Job? = null

    // Dual impression gate
    private var impressionSent = false
    /**
     * Set by the container's load callback; together with clicked it gates
     * recordImpressionIfReady.
     */
    private var loaded = false
    /**
     * Set on an overlay tap and never reset.
     */
    private var clicked = false

    /**
     * Runs onViewReady only for the first ready event. On every ready event it re-resolves the
     * ad's assets and, when that yields a pair, closes the banner's current CylaLix event listener
     * before replacing it, so only one stays open.
     */
    class WebViewLoadListener(
        private val onViewReady: () -> Unit,
        private val ad: HtmlAdTemplate,
        private val banner: BannerAdView2,
    ) : HtmlAdListener {
        private var invoked = false

        override fun onWebViewReady(webView: WebView) {
            if (!invoked) {
                invoked = true
                onViewReady()
            }
            AssetResolver.resolve(ad.markup, ad.assetBundle)?.let { (cylaLixUrl, vendorKey) ->
                CylaLixManager.initialize(banner.context)
                banner.eventListener?.close()
                banner.eventListener = WebViewCylaLixHtmlAd(webView, cylaLixUrl, vendorKey)
            }
        }
    }

    /**
     * Only logs a mismatch; the ad is still shown in a container sized from adSize, so a 320x50
     * slot given a 300x250 creative still gets a 320x50 container.
     */
    private fun checkSize(ad: HtmlAdTemplate) {
        if (ad.width == adSize.width && ad.height == adSize.height) return
        Logger2.debug("OperaAds", "Expected size: $adSize, but got: w = ${ad.width}, h = ${ad.height}")
    }

    private fun createBannerView(
        ad: HtmlAdTemplate,
        width: Int,
        height: Int,
        onLoaded: () -> Unit,
        onViewReady: () -> Unit,
    ): AdContainerView {
        // Only setKey does any work: each call counts as a click, notifying the listener and
        // sending ClickTracker the ad's markup, creative URL, the passed key and the current
        // session; the other callbacks are empty.
        val keyManager = object : CryptoKeyManager {
            override fun generateKey() {}

            override fun setKey(encryptionKey: String?) {
                listener?.onAdClicked()
                ClickTracker(context, AdFormat.BANNER)
                    .track(ClickContext(ad.markup, ad.creativeUrl, encryptionKey), session)
            }

            override fun reset() {}

            override fun release() {}
        }
        val webViewListener = WebViewLoadListener(onViewReady, ad, this)
        return AdContainerView(
            context,
            ad.runtimeDir,
            AdFormat.BANNER,
            keyManager,
            webViewListener,
            width,
            height,
            session,
            onLoaded
        )
    }

    /**
     * Returns without adding a view when the loaded ad is not an HtmlAdTemplate, a presenter
     * already exists, or the index page cannot be resolved. The payload carries the screen size in
     * dp plus the connection type and VPN flag, while the container is sized in px from adSize.
     */
    fun attachTo(
        root: ViewGroup,
        other: BannerAdView2? = null,
        function: (() -> Unit)? = null
    ) {
        container = root
        val ad = loadedAd as? HtmlAdTemplate ?: return
        if (presenter != null) return

        val ctx = root.context

        val screenSize = DeviceInfo.getScreenSizeDp(ctx)
        val (w, h) = screenSize.width to screenSize.height

        val networkState = NetworkStateMonitor.refreshState(root.context)
        val (resource, payload) = AssetResolver.resolve(
            ad.indexPage,
            ad.buildPayload(w, h, null, networkState.connectionType, networkState.vpn)
        )
            ?: return
        checkSize(ad)
        val px_w = DimensionUtils.dpToPxInt(context, adSize.width)
        val px_h = DimensionUtils.dpToPxInt(context, adSize.height)

        // Guards onViewReady so that its body runs once, whichever of the web view's ready
        // callback or the delay timer calls it first.
        val switched = AtomicBoolean()
        val onViewReady = {
            if (!switched.getAndSet(true)) {
                loadJob?.cancel()
                loadJob = null
                val oldView = presenter?.view
                val newView = other?.presenter?.view
                // The crossfade runs only when this banner's and the other banner's presenter
                // views both exist, and it calls function when done; otherwise function is called
                // at once.
                if (oldView != null && newView != null) {
                    ViewUtils.crossfade(oldView, newView) { function?.invoke() }
                } else {
                    function?.invoke()
                }
            }
        }
        val webView = createBannerView(ad, px_w, px_h, { loaded = true; recordImpressionIfReady() }, onViewReady)
        // Index 0 puts the container beneath the root's existing children, so a banner already on
        // screen stays on top until the switch.
        root.addView(webView, 0, ViewGroup.LayoutParams(px_w, px_h))
        // If the web view never reports ready, this runs onViewReady after the configured refresh
        // delay, so the caller is still told.
        loadJob = ScopeHolder.defaultScope.launch {
            CoroutineDelays.delay(SdkConfigManager.sdkConfig.refreshDelay)
            onViewReady()
        }
        // The presenter is stored before load so that destroy, pause and resume can reach it;
        // onMraidViewLoadUrl is passed in to handle the page-load event.
        val newPresenter = MraidController(webView, resource, ad.title, payload, ::onMraidViewLoadUrl)
        presenter = newPresenter
        newPresenter.load()

        val newOverlay = AdOverlay(root.context)
        newOverlay.attach(webView) { onOverlayClick(newPresenter, it) }
        overlay = newOverlay

        setupViewHolder()
    }

    /**
     * Shows the presenter and then marks the click, which completes the impression if the
     * container has already loaded.
     */
    private fun onOverlayClick(presenter_: MraidController, view: View) {
        presenter_.show()
        clicked = true
        recordImpressionIfReady()
    }

    val refreshInterval: Int?
        get() = (loadedAd as? HtmlAdTemplate)?.statusBarHeight

    /** True when no ad has been loaded, or the loaded one has outlived its expiry. */
    fun isExpired(): Boolean = loadedAd?.isPlayable != false

    /** Attaches this refreshed banner over [oldAdView], telling [onReplaced] once it has been switched in. */
    fun attachReplacing(root: ViewGroup, oldAdView: BannerAdView2?, onReplaced: () -> Unit) =
        attachTo(root, oldAdView, onReplaced)

    /** The page is being loaded into the shown banner: the ad's extra events go out. */
    private fun onMraidViewLoadUrl() = finishAd()

    /**
     * Fires once: the state change, session completion and listener impression happen on the first
     * call where loaded and clicked are both true, and later calls see impressionSent and return.
     */
    private fun recordImpressionIfReady() {
        if (!impressionSent && loaded && clicked) {
            impressionSent = true
            state.onLoad()
            session?.reportCompletion()
            listener?.onAdImpression()
        }
    }

    /**
     * All teardown runs inside state.withAction, with the lambda returning null. Cancelling
     * loadJob here stops the fallback timer from running the switch-in callback after the banner
     * is gone.
     */
    override fun destroy() {
        state = state.withAction {
            overlay?.dispose()
            overlay = null
            eventListener?.close()
            eventListener = null

            presenter?.scheduleTimeout()
            presenter = null

            loadJob?.cancel()
            loadJob = null

            super.destroy()
            null
        }
    }

    /**
     * The presenter is paused after the base holder, and onResume resumes it after the base holder
     * as well.
     */
    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }
}
