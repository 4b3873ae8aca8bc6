/*
 * Shows a banner ad in a WebView sized from the ad size in dp and relays its events to the ad
 * controller. loadAd builds the view model and WebView and marks the ad loaded, then calls
 * attachAd. attachAd also runs from onAttachedToWindow and only proceeds once the view is loaded,
 * attached and not destroyed, so whichever call comes last does the work. The atomic flags are
 * shared with helper tasks and callbacks that take this view. The lifecycle moves to CREATED on
 * construction and to RESUMED when attached, and that gates the LiveData observers.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import com.braviria.ads.AdRequest
import com.braviria.ads.BraviriaAdSize
import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Hosts the banner WebView inside the given BraviriaBannerView and adds itself to it at
 * construction. It is its own LifecycleOwner and ViewModelStoreOwner, so the view model and every
 * collector below live and die with this view.
 */
@SuppressLint("SetJavaScriptEnabled")
class BannerAdView2(
    internal val bannerView: BraviriaBannerView,
    val adUnitId: String,
    val adSize: BraviriaAdSize,
) : FrameLayout(bannerView.context), KoinComponent, ViewModelStoreOwner, LifecycleOwner {
    override val lifecycle: LifecycleRegistry = LifecycleRegistry(this)
    override val viewModelStore = ViewModelStore()
    /**
     * Main-looper handler for the delayed reload task and the configuration refresh.
     */
    internal val handler = Handler(Looper.getMainLooper())
    private val config: ConfigResolver by inject()
    val advertising: BannerAdController by inject()
    /**
     * Each bridge in this named list is attached to every WebView before its page URL is loaded.
     */
    private val aptInjections: List<WebViewBridge> by inject(AptKeys.BANNER_INJECTIONS_NAME)
    internal val chromeClient: PopupWebChromeClient by inject()
    internal val omidSessionFactory: OmidSessionFactory by inject()

    /**
     * Set only after both the view model and the WebView were created; attachAd does nothing until
     * then.
     */
    private val loaded = AtomicBoolean(false)
    internal val initialized = AtomicBoolean(false)
    @JvmField
    internal val stopped = AtomicBoolean(false)
    private val attachedToWindow = AtomicBoolean(false)
    /**
     * Makes the popup collector and visibility tracking start once per view, although attachAd
     * runs many times.
     */
    private val trackingStarted = AtomicBoolean(false)
    @JvmField
    internal val destroyed = AtomicBoolean(false)
    internal val visible = AtomicBoolean(false)
    internal val visibilityTracker: ViewVisibilityTracker by lazy { get() }
    private val orientationDetector: OrientationDetector by lazy {
        get { parametersOf(this) }
    }

    /**
     * Pixel size, 0 until loadAd converts the ad size from dp.
     */
    private var widthPx = DEFAULT_VALUE
    private var heightPx = DEFAULT_VALUE
    internal var webView: WebView? = null
    internal var viewModel: BidAdsRequest? = null
    internal var paused = false
    internal var holder: AdSessionHolder? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // Set up the lifecycle and this view
        bannerView.addView(this)
        // Posted to the main thread because LifecycleRegistry only accepts state changes there.
        MainThreads.runOnMainThread {
            lifecycle.currentState = Lifecycle.State.CREATED
        }
    }

    /**
     * Detaches the chrome client, blanks the page, removes the WebView from its parent and
     * destroys it. A throw is logged rather than propagated.
     */
    fun destroyWebView() {
        try {
            webView?.apply {
                webChromeClient = null
                stopLoading()
                clearHistory()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setWebViewRenderProcessClient(null)
                }
                loadUrl("about:blank")

                removeAllViews()
                (parent as? ViewGroup)?.removeView(this)
                destroy()
            }
        } catch (e: Throwable) {
            Logger.Tag.ADS.error(e, DestroyFailedMessage)
        }
        // Cleared outside the try, so a failed teardown still drops the reference and later calls
        // become no-ops.
        webView = null
    }

    /**
     * Does nothing after destroy. A non-null error is sent as code 3 with the
     * hardware-acceleration flag when a WebView exists, and either way the WebView is torn down.
     */
    fun reportError(error: AptError?) {
        if (!destroyed.get()) {
            if (error != null) {
                val bundle = Bundle()
                webView?.let { bundle.putBoolean("hardware_accelerated", it.isHardwareAccelerated) }
                bundle.putSerializable("error", error)
                // Points the controller's weak reference at this banner before sending, so the
                // callback concerns this view.
                if (advertising.viewRef.get() != bannerView) {
                    advertising.viewRef = WeakReference(bannerView)
                }
                advertising.adCallback.send(3, bundle)
            }
            // Posted because WebView methods must run on the main thread.
            MainThreads.runOnMainThread { destroyWebView() }
        }
    }

    internal fun loadAd(
        braviriaScriptSrc: String,
        viewableImpression: Boolean,
    ) {
        try {
            // The dp value is rounded to the nearest pixel: 50 dp at density 2.75 gives 137.5 +
            // 0.5 = 138 px.
            widthPx = (adSize.width * context.resources.displayMetrics.density + 0.5f).toInt()
            heightPx = (adSize.height * context.resources.displayMetrics.density + 0.5f).toInt()
            val assetWebViewClient: AssetWebViewClient = get { parametersOf(braviriaScriptSrc) }
            viewModel = createViewModel(braviriaScriptSrc, assetWebViewClient, viewableImpression)
            // The non-null assertion holds because viewModel was assigned on the previous line.
            webView = createWebView(assetWebViewClient, viewModel!!)
            loaded.set(true)
            advertising.bannerListener?.onAdLoaded(bannerView)
        } catch (e: Exception) {
            Logger.Tag.ADS.error(e, UnableToLoadAdLogMessage)
            advertising.bannerListener?.onAdLoadFailed(
                bannerView,
                WrappedException(e.message, e)
            )
            // On failure loaded stays false and attachAd is skipped, so nothing is shown.
            return
        }
        attachAd()
    }

    /**
     * No-op once stopped; otherwise AdTimeoutTask runs after config.requestTimeout milliseconds.
     */
    internal fun scheduleReload() {
        if (stopped.get()) return
        val reloadTimeout = config.requestTimeout
        handler.postDelayed(
            AdTimeoutTask(
                this@BannerAdView2,
                reloadTimeout,
            ), reloadTimeout
        )
    }

    @SuppressLint("JavascriptInterface")
    @Throws(InstantiationException::class)
    internal fun createWebView(
        assetWebViewClient: AssetWebViewClient,
        viewModel: BidAdsRequest,
    ): WebView {
        // Constructor failures become InstantiationException, which loadAd catches and reports as
        // a load failure.
        val view = try {
            WebView(context)
        } catch (e: Resources.NotFoundException) {
            throw InstantiationException("Cannot instantiate WebView due to Resources.NotFoundException: ${e.message}")
        } catch (e: Exception) {
            throw InstantiationException(e.message)
        }
        view.apply {
            // The WebView starts hidden.
            if (visibility != View.GONE) visibility = View.GONE
            tag = "BraviriaBannerWebView"
            webViewClient = assetWebViewClient
            webChromeClient = chromeClient
            setBackgroundColor(Color.TRANSPARENT)

            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                domStorageEnabled = true
                setSupportMultipleWindows(true)
                mediaPlaybackRequiresUserGesture = false
            }
            // Bridges are attached before loadUrl so they already exist when the page starts
            // running.
            aptInjections.forEach { it.attach(this, assetWebViewClient, viewModel) }
            // Then the ad's page (the bid's cached index.html).
            viewModel.pageUrl?.let { loadUrl(it) }
        }
        // Added at MATCH_PARENT here; attachAd later resizes it to the pixel size.
        webView = view
        addView(view, view.layoutParams)
        return view
    }

    /**
     * Resolves BidAdsRequest from the SDK's root Koin scope into this view's own store. It seeds
     * orientation, registers the observers and starts four collectors in lifecycleScope.
     */
    @OptIn(KoinInternalApi::class)
    internal fun createViewModel(
        braviriaScriptSrc: String, assetWebViewClient: AssetWebViewClient, viewableImpression: Boolean
    ): BidAdsRequest {
        // Resolved from the root scope of the SDK's own Koin instance
        val vm = resolveViewModel(
            BidAdsRequest::class,
            viewModelStore,
            extras = CreationExtras.Empty,
            qualifier = null,
            scope = getKoin().scopeRegistry.rootScope,
            parameters = { parametersOf(braviriaScriptSrc) },
        )
        vm.orientation = DeviceUtils.getOrientation(resources)
        vm.adState = DeviceUtils.getScreenOrientation(context)
        vm.onClosed = VisibilityPercentageFunction(this)
        // Both LiveData feeds deliver only while this lifecycle is at least STARTED, so nothing
        // arrives before onAttachedToWindow sets RESUMED.
        vm.openState.observe(this, Observer(BannerClickObserver(this)))
        vm.openResult.observe(this, Observer(BannerClickObserver(this)))
        lifecycleScope.launch {
            SessionCollectorTask(this@BannerAdView2, vm).collect()
        }
        lifecycleScope.launch {
            SharedFlowCollectJob(assetWebViewClient, this@BannerAdView2, viewableImpression, vm)()
        }
        lifecycleScope.launch {
            // Any emission of the render-process flow tears down the WebView.
            assetWebViewClient.onRenderProcessGetFlow.collect { destroyWebView() }
        }
        lifecycleScope.launch(block = UrlOverrideCollector(assetWebViewClient, vm))
        return vm
    }

    /**
     * Has three guards, in order: destroyed (warn), not loaded, not attached to window. The setup
     * below runs only after all pass.
     */
    fun attachAd() {
        if (destroyed.get()) {
            Logger.Tag.ADS.warn(BannerDestroyedMessage)
            return
        }
        if (!loaded.get()) {
            Logger.Tag.ADS.info(BannerNotReadyMessage)
            return
        }
        if (!attachedToWindow.get()) {
            Logger.Tag.ADS.info(BannerNotAttachedMessage)
            return
        }
        if (!trackingStarted.getAndSet(true)) {
            viewModel?.let { vm ->
                vm.viewModelScope.launch { PopupUrlCollectJob(this@BannerAdView2, vm).run() }
            }
            val tracker = visibilityTracker
            // A threshold of 0 is used when there is no bid.
            val minBannerVisibility = advertising.bid?.minBannerVisibilityPercent ?: 0
            val listener = VisibilityChangeAction(this)
            // The banner gets a tracker entry only once. The 100 ms check is posted only if the
            // tracker has not already scheduled it.
            tracker.attached = tracker.attach(bannerView.context, bannerView)
            var trackedView = tracker.trackedViews[bannerView]
            if (trackedView == null) {
                trackedView = TrackedView()
                tracker.trackedViews[bannerView] = trackedView
                if (!tracker.scheduled) {
                    tracker.scheduled = true
                    tracker.handler.postDelayed(tracker.checkRunnable, 100L)
                }
            }
            // Threshold and listener are set on new and existing entries alike.
            trackedView.minVisiblePercent = minBannerVisibility
            trackedView.listener = listener
        }
        webView?.apply {
            // A WebView that was removed is re-added at the pixel size; otherwise only its params
            // are resized, and requestLayout below applies the change.
            if (parent != this@BannerAdView2) {
                this@BannerAdView2.addView(this, widthPx, heightPx)
            } else {
                val layoutParams = layoutParams
                layoutParams?.width = widthPx
                layoutParams?.height = heightPx
            }
        }

        layoutParams?.apply {
            width = widthPx
            height = heightPx
            requestLayout()
        }
    }

    fun requestAd(parameterMap: Map<String, Any?>) {
        if (destroyed.get()) {
            // A destroyed banner reports load failure on the main thread instead of issuing a
            // request.
            MainThreads.runOnMainThread(BannerLoadFailedCallback(this))
            return
        }
        val request = AdRequest(AdRequestParameters(this, parameterMap))
        advertising.loadAd(
            request,
            adLoadCallback(this)
        )
    }

    /**
     * Injections resolve from the SDK's KoinHolder instance instead of a global Koin.
     */
    override fun getKoin(): Koin = KoinHolder.koin

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.Tag.ADS.info(BannerAttachedLogMessage(this))
        attachedToWindow.set(true)
        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable()
        }
        // RESUMED activates the LiveData observers registered in createViewModel.
        lifecycle.currentState = Lifecycle.State.RESUMED
        attachAd()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The refresh runs 500 ms after the configuration change.
        handler.postDelayed(ConfigRefreshRunnable(this), 500L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.Tag.ADS.info(BannerDetachedMessage(this))
        // Detaching leaves the lifecycle and WebView in place; attachAd refuses to lay out until
        // the view is attached again.
        attachedToWindow.set(false)
        orientationDetector.disable()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The visible flag is updated even after destroy, but events are emitted only while not
        // destroyed.
        visible.set(visibility == VISIBLE)
        if (!destroyed.get()) {
            if (visibility == VISIBLE) {
                viewModel?.emit(NativeSource())
            } else {
                viewModel?.emit(NativeSourceEvent())
            }
        }
    }

    /**
     * Stores the raw listener and a main-thread wrapper; passing null clears both.
     */
    fun setAdListener(listener: BannerAdListener?) = advertising.run {
        bannerListener = listener
        this.listener = listener?.let { callback ->
            MainThreadBannerListener(BannerViewGetter(this), callback)
        }
    }
}
