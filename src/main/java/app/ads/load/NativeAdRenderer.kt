/*
 * Loads a downloadable native ad's main and icon images, binds the ad to caller-supplied views,
 * and records its clicks and impressions. onAdLoaded starts both image downloads and tells the
 * listener whether the mandatory main image arrived; bindViews then passes renderAd and clearAd to
 * the state, which decides which one runs. renderAd wires click listeners, the AdChoice icon, an
 * overlay that fires impressions, and a measurement session created in bindMainImage. The fields
 * rootView, mainImageView, clickableViews, adChoicesView, eventListener and container are filled
 * during rendering and emptied again by clearAd.
 */
package app.ads.load

import ads.AdError2
import ads.AdFormat
import ads.config.ClickContext
import ads.config.ClickTracker
import ads.config.ScopeHolder
import ads.config.SdkConfigManager
import ads.model.AdData3
import ads.model.AdModels
import ads.model.DownloadAd
import ads.nativead.AdChoiceView
import ads.nativead.NativeAd2
import ads.nativead.NativeAd2.AdChoicePosition
import ads.util.BrowserLauncher
import ads.util.ImageUtils
import ads.util.Logger2
import ads.util.ViewUtils
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.opera.ads.overlay.AdOverlay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import cylalix.OmAdSessionImpl
import cylalix.CylaLixManager

/**
 * Renders a loaded DownloadAd into caller-supplied views. Binding, teardown and destroy all go
 * through the state, and clearAd undoes what renderAd and bindMainImage set up.
 */
internal class NativeAdRenderer(context: Context, adController: BannerController) : BaseAdHolder(context, adController) {

    /**
     * Set by renderAd and bindMainImage and reset to null by clearAd, so they are non-null only
     * while views are bound.
     */
    private var rootView: AdChoiceView? = null
    private var mainImageView: ImageView? = null
    private var clickableViews: NativeAd2.ViewBinder? = null
    private var adChoicesView: AdOverlay? = null

    /**
     * Labels a view for click tracking: the root is checked by identity first, then the binder
     * slots by equality in a fixed order, so a view bound to both title and cta reports "title";
     * with a null binder only "root" or "unknown" can result.
     */
    private fun describeClickTarget(root: ViewGroup, adViews: NativeAd2.ViewBinder?, view: View): String =
        when {
            view === root -> "root"
            adViews != null && view == adViews.media -> "media"
            adViews != null && view == adViews.title -> "title"
            adViews != null && view == adViews.description -> "description"
            adViews != null && view == adViews.cta -> "cta"
            adViews != null && view == adViews.icon -> "icon"
            adViews != null && adViews.extras?.contains(view) == true -> "extra"
            else -> "unknown"
        }

    /**
     * Input that is not a DownloadAd is ignored without any listener call or error report.
     */
    override fun onAdLoaded(adUnit: AdData3) {
        val nativeAdUnit = adUnit as? DownloadAd
        if (nativeAdUnit != null) {
            registerAdTracking(nativeAdUnit)
            val mainFile = nativeAdUnit.mainDownload
            if (mainFile != null) {
                mainFile.ensureDir()
                // On success the state moves through start(), image bounds are read on the IO
                // dispatcher, and the listener hears onAdLoaded once load has been called; a load
                // error only changes the reported code from 0 to 1001.
                adController.downloadAsset(mainFile) { result ->
                    // Main image downloaded
                    if (result.isSuccess) {
                        val file = result.getOrNull()
                        state = state.start()
                        ScopeHolder.defaultScope.launch {
                            val bounds = withContext(Dispatchers.IO) {
                                ImageUtils.readBounds(mainFile.file)
                            }.getOrNull()
                            // Load main image
                            mainFile.load(context, bounds) { error ->
                                session?.reportErrorCode(
                                    if (error != null) 1001 else 0
                                )
                            }
                            listener?.onAdLoaded()
                        }
                    }
                    // Main image download failed
                    if (result.exceptionOrNull() != null) {
                        // A failed main download returns the state to ready, fails the load and
                        // reports 9000 with the asset URL.
                        state = state.toReady()
                        listener?.onAdFailed(AdError2.assetsError("Failed to download main image!"))
                        session?.reportError(9000, mainFile.url)
                    }
                }
                // The icon download is requested right after the main one, so both run at once;
                // the icon's outcome never affects load success.
                loadMainImage(nativeAdUnit)
            } else {
                // Without a main image the ad cannot render, so the load fails at once with code
                // 9006.
                state = state.toReady()
                listener?.onAdFailed(AdError2.assetsError("Mandatory asset isn't present!"))
                session?.reportError(9006)
            }
        }
    }

    /**
     * Destroy is routed through state.withAction, so super.destroy runs inside that lambda.
     */
    override fun destroy() {
        state = state.withAction {
            super.destroy()
            null
        }
    }

    /**
     * Script loading starts only when the ad carries an asset bundle; only its failure is
     * reported, as 9004.
     */
    private fun registerAdTracking(ad: DownloadAd) {
        if (ad.assetBundle != null) {
            CylaLixManager.getOrCreate(context)
                .loadScript { initResult ->
                    val err = initResult.exceptionOrNull()
                    if (err != null) {
                        session?.reportError(9004)
                    }
                }
        }
    }

    /**
     * Does nothing when no ad is loaded or the loaded ad is not native.
     */
    fun attachAdChoicesIcon(view: ImageView) {
        val renderState = state
        val nativeAdUnit = loadedAd?.toNativeAdUnit()
        nativeAdUnit?.iconDownload?.setImageView(view)
    }

    /**
     * Steps run in order: report the request, store the root, build the click listener, bind the
     * main image, place the AdChoice icon, add the impression overlay if playable, set up the view
     * holder if visible, then attach the clickable views.
     */
    fun renderAd(
        root: AdChoiceView,
        mainView: ImageView,
        clickableViews: NativeAd2.ViewBinder?,
        state: AdState,
        adChoicePosition: AdChoicePosition
    ) {
        session?.reportRequest()
        val rootView = root.root
        this.rootView = root
        container = rootView

        // Set click listeners
        val clickListener = View.OnClickListener { v ->
            handleClick(describeClickTarget(rootView, clickableViews, v))

            // this.clickableViews holds the binder stored by an earlier render, so on every click
            // each of those views outside the root is reported as 1004.
            this.clickableViews?.clickableViews()?.forEach { clickableView ->
                if (clickableView !== rootView && !ViewUtils.isDescendantOf(clickableView, rootView)) {
                    session?.reportError(
                        1004,
                        "Non-descendant clickable view: ${describeClickTarget(rootView, clickableViews, clickableView)}"
                    )
                }
            }
        }
        // Root clicks pass through only while the SDK config is enabled; the binder's views get
        // clickListener directly, without this check.
        rootView.setOnClickListener {
            if (SdkConfigManager.sdkConfig.isEnabled) {
                clickListener.onClick(it)
            }
        }

        bindMainImage(mainView)

        // Bind AdChoice icon position
        bindAdChoiceIcon(root, adChoicePosition)

        // The overlay's callback calls recordImpression, so impressions are recorded only for
        // playable states.
        if (state.isPlayable) {
            adChoicesView = AdOverlay(context).also {
                it.attach(rootView) { recordImpression() }
            }
        }
        if (state.isVisible) setupViewHolder()

        clickableViews?.let { views ->
            views.icon?.let { attachAdChoicesIcon(it) }
            // Code 1003 is reported only for views outside the root that are attached to a window.
            views.clickableViews().forEach { view ->
                view.setOnClickListener(clickListener)
                if (
                    view !== rootView &&
                    !ViewUtils.isDescendantOf(view, rootView) &&
                    view.isAttachedToWindow()
                ) {
                    session?.reportError(
                        1003,
                        "Non-descendant clickable view: ${describeClickTarget(rootView, views, view)}"
                    )
                }
            }

            // Stored only when a binder is given; with a null binder the earlier value stays.
            this.clickableViews = clickableViews
        }
    }

    private fun bindAdChoiceIcon(adChoiceView: AdChoiceView, adChoicePosition: AdChoicePosition) {
        // Tapping the icon opens videoUrl in the external browser and reports a dismiss; with no
        // URL the tap does nothing.
        adChoiceView.attach(adChoicePosition) {
            loadedAd?.toNativeAdUnit()?.videoUrl?.let { url ->
                BrowserLauncher.openInExternalBrowser(context, Uri.parse(url))
                session?.reportDismiss()
            }
        }
    }

    fun bindViews(
        root: AdChoiceView,
        mainView: ImageView,
        clickableViews: NativeAd2.ViewBinder?,
        adChoicePosition: AdChoicePosition
    ): Boolean {
        // The first lambda gets the state to render with and the second clears the ad; each
        // returns null.
        state = state.withRegister({
            renderAd(root, mainView, clickableViews, it, adChoicePosition)
            null
        }, {
            clearAd()
            null
        })
        // True only when the state after registration is Pending.
        return state is AdState.Pending
    }

    /**
     * Downloads and loads the icon asset, not the main one; failures report 9001 with the URL and
     * leave the state and listener untouched.
     */
    private fun loadMainImage(nativeAdUnit: DownloadAd) {
        nativeAdUnit.iconDownload?.let { iconDownload ->
            iconDownload.ensureDir()
            adController.downloadAsset(iconDownload) { result ->
                if (result.isSuccess) {
                    val iconFile = result.getOrNull()
                    ScopeHolder.defaultScope.launch {
                        withContext(Dispatchers.IO) {
                            ImageUtils.readBounds(iconDownload.file)
                        }.getOrNull().let { bounds ->
                            iconDownload.load(context, bounds, null)
                        }
                    }
                }

                if (result.exceptionOrNull() != null) {
                    session?.reportError(9001, iconDownload.url)
                }
            }
        }
    }

    /**
     * Records the click and notifies the listener before handing tracking to ClickTracker, which
     * is labeled with the target from describeClickTarget.
     */
    private fun handleClick(target: String) {
        val clickBeforeState = state
        recordClick()
        listener?.onAdClicked()
        loadedAd?.toNativeAdUnit()?.let { nativeAdUnit ->
            val clickTracker = ClickTracker(context, AdFormat.NATIVE, target)
            // The markup is passed as the deeplink and the creative URL as its fallback, alongside
            // the landing and fallback URLs from the click target.
            clickTracker.track(
                ClickContext(
                    deeplink = nativeAdUnit.markup,
                    fallbackUrl = nativeAdUnit.creativeUrl,
                    landingUrl = nativeAdUnit.adm.clickTarget().landingUrl,
                    landingFallbackUrl = nativeAdUnit.adm.clickTarget().fallback,
                ),
                session
            )
        }
    }

    val adAssets: AdModels.AdContent?
        get() = loadedAd?.toNativeAdUnit()?.adm

    /**
     * The event listener is told of the click only while isExpired is false, and onExpire runs
     * first.
     */
    private fun recordClick() {
        if (!state.isExpired()) {
            state.onExpire()
            eventListener?.onClick()
        }
    }

    /**
     * Has no guard, so each overlay callback reports a completion and notifies both listeners
     * again.
     */
    private fun recordImpression() {
        val impressionBeforeState = state
        state.onLoad()
        session?.reportCompletion()
        listener?.onAdImpression()
        eventListener?.onImpression()
    }

    /**
     * Undoes rendering: disposes the overlay, finishes the session, releases both images, and
     * removes click listeners from the binder views, the main image and the container before the
     * base detach runs.
     */
    fun clearAd() {
        adChoicesView?.dispose()
        adChoicesView = null
        eventListener?.finish()
        eventListener = null
        loadedAd?.toNativeAdUnit()?.let { nativeAdUnit ->
            nativeAdUnit.mainDownload?.releaseImage()
            nativeAdUnit.iconDownload?.releaseImage()
        }
        clickableViews?.clickableViews()?.forEach { it.setOnClickListener(null) }
        clickableViews = null
        clearClickListeners(listOf(mainImageView))
        mainImageView = null
        rootView?.removeExisting()
        rootView = null
        container?.setOnClickListener(null)
        container = null
        super.detachViewHolder()
    }

    /**
     * Only moves the state through resolve; the actual detach happens in clearAd through
     * super.detachViewHolder.
     */
    override fun detachViewHolder() {
        state = state.resolve()
    }

    /**
     * Null entries are skipped; touch listeners and Logger2's record of the view are cleared too.
     */
    private fun clearClickListeners(views: List<View?>) {
        views.filterNotNull().forEach { view ->
            view.setOnClickListener(null)
            view.setOnTouchListener(null)
            Logger2.clearView(view)
        }
    }

    private fun bindMainImage(mainImageView: ImageView) {
        val renderState = state
        this.mainImageView = mainImageView
        val nativeAdUnit = loadedAd?.toNativeAdUnit()
        nativeAdUnit?.mainDownload?.let { mainDownload ->
            mainDownload.setImageView(mainImageView)
            // A session is created only when none exists, so re-rendering keeps the first one
            // until clearAd sets it to null.
            if (eventListener == null) {
                loadedAd?.toNativeAdUnit()?.let { currentAd ->
                    val vendorKey = listOfNotNull(
                        currentAd.adm.headline(),
                        currentAd.adm.clickTarget().fallback,
                        currentAd.title,
                        currentAd.adm.downloadUrl
                    ).firstOrNull()
                    // Without an asset bundle no session is created and eventListener stays null.
                    currentAd.assetBundle?.let { adAsset ->
                        CylaLixManager.activate(context)
                        // The vendor key is the first non-null of headline, fallback URL,
                        // creative id and main image URL. It is null when all four are null.
                        eventListener = OmAdSessionImpl(
                            mainImageView,
                            vendorKey,
                            adAsset
                        )
                    }
                }
            }
        }
    }

    // Only native-format ad units are treated as native; the cast is then expected to hold
    private fun AdData3.toNativeAdUnit(): DownloadAd? =
        if (sourceType.adFormat == AdFormat.NATIVE) this as DownloadAd else null
}
