/*
 * Connects the AppLovin MAX mediation adapter interfaces to the BraviriaCenter SDK for banner-type
 * views, interstitials and rewarded ads. initialize must succeed first, because each load method
 * starts by checking BraviriaCenter.isInitialized and fails with NOT_INITIALIZED otherwise. Each
 * load method checks the MAX parameters, builds a request with the placement id, bid response and
 * bid expiry, and on success keeps the ad in a @Volatile field. The show methods read that field,
 * attach a show listener that forwards events to the MAX listener, and present the ad. onDestroy
 * raises the shared isDestroyed flag, which the load callbacks check, and releases whatever ads or
 * banner are still held.
 */
package com.elneren.adapters.custom.braviria

import android.app.Activity
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.braviria.ads.AdRequest
import com.braviria.ads.BraviriaAdSize
import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdLoadCallback
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdLoadCallback
import com.braviria.ads.RewardedAdShowListener
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.auctionId
import com.braviria.internal.utils.bidExpirationMillis
import com.braviria.internal.utils.bidResponse
import com.braviria.internal.utils.instanceName
import com.braviria.internal.utils.mediationNetwork
import support.AptErrorMapper

/**
 * Holds at most one interstitial, one rewarded ad and one banner view at a time; a new load of a
 * format overwrites that format's field, and onDestroy releases only what the fields point to at
 * that moment.
 */
class BraviriaMediationAdapter(sdk: AppLovinSdk) :
    MediationAdapterBase(sdk),
    MaxRewardedAdapter,
    MaxInterstitialAdapter,
    MaxAdViewAdapter {

    /**
     * Identity hash of this adapter, used only as a tag in every log line so that messages from
     * several adapter instances can be told apart; identity hashes are not guaranteed to be
     * unique.
     */
    private val refId = System.identityHashCode(this)

    @Volatile
    private var rewardedAd: RewardedAd? = null

    /**
     * Placement id of the latest rewarded load, used only in log messages from showRewardedAd and
     * its listener; onDestroy clears it.
     */
    private var rewardedInstanceId: String? = null

    /**
     * Set by the interstitial load callback and read by showInterstitialAd and onDestroy, with the
     * same visibility need as rewardedAd.
     */
    @Volatile
    private var interstitialAd: InterstitialAd? = null

    /**
     * Placement id of the latest interstitial load, used only for logging in showInterstitialAd
     * and cleared by onDestroy.
     */
    private var interstitialInstanceId: String? = null

    /**
     * Banner created by the latest loadAdViewAd. It is assigned right after load is started, not
     * when loading finishes, so onDestroy can also reach a banner whose load is still pending.
     */
    @Volatile
    private var bannerView: BraviriaBannerView? = null

    /**
     * Set to true by onDestroy and never reset. The interstitial and rewarded onAdLoaded callbacks
     * and all three load-failure callbacks read it, so results that arrive late are dropped or
     * released.
     */
    @Volatile
    private var isDestroyed: Boolean = false

    /**
     * Maps the three MAX view formats to SDK sizes, e.g. MREC to MEDIUM_RECTANGLE. Any other
     * format, such as INTERSTITIAL, throws IllegalArgumentException, which loadAdViewAd catches
     * and reports as INVALID_CONFIGURATION.
     */
    private fun toAptAdSize(format: MaxAdFormat) = when (format) {
        MaxAdFormat.BANNER -> BraviriaAdSize.BANNER
        MaxAdFormat.MREC -> BraviriaAdSize.MEDIUM_RECTANGLE
        MaxAdFormat.LEADER -> BraviriaAdSize.LEADERBOARD
        else -> throw IllegalArgumentException("Invalid ad format: $format")
    }

    override fun getAdapterVersion(): String = "0.2.0"

    /**
     * The SDK version is taken from BraviriaCenter.
     */
    override fun getSdkVersion(): String = BraviriaCenter.sdkVersion

    /**
     * Checks run in a fixed order: an SDK that is already initialized wins even when parameters or
     * the context are null; then a missing context, missing parameters and a missing or empty
     * app_id each fail. Only after all of these does BraviriaCenter.initialize run. For example, a
     * second call after a successful start reports INITIALIZED_SUCCESS without reading app_id.
     * Every branch reports through the callback exactly once, and a null callback is skipped.
     */
    override fun initialize(
        parameters: MaxAdapterInitializationParameters?,
        activity: Activity?,
        callback: MaxAdapter.OnCompletionListener?
    ) {
        BraviriaCenter.log("BraviriaMaxAdapter", "[$refId] Initializing MediationAdapter")
        // Placed before the branching, so the privacy settings are forwarded on every call,
        // including when the SDK is already initialized or the later checks fail.
        BraviriaCenter.updateUserPrivacySettings(parameters)

        when {
            BraviriaCenter.isInitialized -> {
                BraviriaCenter.log("BraviriaMaxAdapter", "[$refId] MediationAdapter is initialized")
                callback?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
            }
            (activity?.applicationContext ?: getApplicationContext()) == null -> {
                val message = "[$refId] Couldn't initialize adapter, cause: context is null."
                BraviriaCenter.log("BraviriaMaxAdapter", message)
                callback?.onCompletion(
                    MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                    message
                )
            }
            else -> {
                val context = activity?.applicationContext ?: getApplicationContext()
                BraviriaCenter.log("BraviriaMaxAdapter", "[$refId] initParams: ${parameters?.toString()}")
                // Parameters are only needed when the SDK still has to be started, so a null value
                // is rejected here and not earlier.
                if (parameters == null) {
                    val message =
                        "[$refId] Couldn't initialize adapter, cause: " +
                                "MaxAdapterInitializationParameters is null."
                    BraviriaCenter.log("BraviriaMaxAdapter", message)
                    callback?.onCompletion(
                        MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                        message
                    )
                } else {
                    // The app id comes from the server parameters of this network's MAX
                    // configuration; a null bundle or a missing key both give null.
                    val appId = parameters.serverParameters?.getString("app_id")
                    // An empty string is rejected just like null, so initialize is never called
                    // without an app id.
                    if (appId.isNullOrEmpty()) {
                        val message =
                            "[$refId] Couldn't initialize adapter, cause: " +
                                    "app_id is null or empty."
                        callback?.onCompletion(
                            MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                            message
                        )
                        BraviriaCenter.log("BraviriaMaxAdapter", message)
                    } else {
                        try {
                            BraviriaCenter.log(
                                "BraviriaMaxAdapter",
                                "[$refId] Start Apptimis SDK initializing"
                            )
                            // Called with the application context, not the activity, so the SDK
                            // does not keep a reference to a short-lived activity.
                            BraviriaCenter.initialize(context, appId)
                            // isInitialized is read again after initialize returns. If it is still
                            // false, MAX receives NOT_INITIALIZED with "not initialized", not a
                            // failure status.
                            callback?.onCompletion(
                                if (BraviriaCenter.isInitialized) MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS else MaxAdapter.InitializationStatus.NOT_INITIALIZED,
                                if (BraviriaCenter.isInitialized) "initialized" else "not initialized"
                            )
                        } catch (th: Throwable) {
                            // Any Throwable, Errors included, becomes INITIALIZED_FAILURE with the
                            // throwable's message, so MAX always gets a completion call.
                            val message =
                                "[$refId] Couldn't initialize Braviria SDK, cause: ${th.message}"
                            BraviriaCenter.log("BraviriaMaxAdapter", message, th)
                            callback?.onCompletion(
                                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                                message
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: SDK initialized, params, format, activity, placement id, supported
     * size. The first check that fails reports once through onAdViewAdLoadFailed and no view is
     * created. Otherwise a BraviriaBannerView is built on the activity, a listener is attached
     * that forwards SDK events to MAX, and load is started with a map of options.
     */
    override fun loadAdViewAd(
        params: MaxAdapterResponseParameters?,
        adFormat: MaxAdFormat?,
        activity: Activity?,
        listener: MaxAdViewAdapterListener?
    ) {
        // Because this is a when without a subject, later branches rely on earlier ones: by the
        // else branch, params, adFormat and activity are smart-cast to non-null.
        when {
            !BraviriaCenter.isInitialized -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load BannerView, " +
                            "cause: Braviria SDK is not initialized yet."
                )
                listener?.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            }
            params == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load BannerView, cause: MaxAdapterResponseParameters " +
                            "is null."
                )
                listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }
            adFormat == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load BannerView, cause: MaxAdFormat is null."
                )
                listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }
            activity == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load BannerView ${params.thirdPartyAdPlacementId}, " +
                            "cause: Activity is null."
                )
                listener?.onAdViewAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY)
            }
            else -> {
                // The MAX third-party placement id becomes instanceName in the load options.
                val instanceId = params.thirdPartyAdPlacementId
                if (instanceId.isNullOrEmpty()) {
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Couldn't load BannerView, " +
                                "cause: instanceId is null or empty."
                    )
                    listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                } else {
                    // A format that toAptAdSize does not support is caught here, reported as
                    // INVALID_CONFIGURATION, and the method returns before any view is created.
                    val aptSize = try {
                        toAptAdSize(adFormat)
                    } catch (e: Exception) {
                        BraviriaCenter.log(
                            "BraviriaMaxAdapter",
                            "[$refId] Couldn't load BannerView, cause: $e"
                        )
                        listener?.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                        return
                    }

                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Loading BannerView $instanceId"
                    )
                    // A null adUnitId from MAX is passed on as an empty string, because the
                    // constructor is called with a non-null value here.
                    val bnrView = BraviriaBannerView(
                        activity,
                        params.adUnitId ?: "",
                        aptSize
                    )
                    // The listener is set before load is called, so callbacks that fire during
                    // loading are not missed.
                    bnrView.setAdListener(
                        object : BannerAdListener {

                            // Set once the banner was displayed, so a later display failure also reports it hidden
                            private var isShown = false

                            // Load failures reach MAX only while the adapter is not destroyed, so
                            // a destroyed adapter sends no failure callback.
                            override fun onAdLoadFailed(
                                ad: BraviriaBannerView,
                                aptError: AptError
                            ) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId loading is failed",
                                    aptError
                                )
                                if (!isDestroyed) {
                                    listener?.onAdViewAdLoadFailed(
                                        AptErrorMapper.toMaxError(aptError)
                                    )
                                }
                            }

                            // The banner view itself is handed to MAX as the view to place on
                            // screen.
                            override fun onAdLoaded(ad: BraviriaBannerView) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId loading is success, " +
                                            "isDestroyed: $isDestroyed"
                                )
                                listener?.onAdViewAdLoaded(ad)
                            }

                            // Marks the banner as shown before notifying MAX, so a display failure
                            // from here on also reports hidden.
                            override fun onAdDisplayed(ad: BraviriaBannerView) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId was displayed"
                                )
                                isShown = true
                                listener?.onAdViewAdDisplayed()
                            }

                            override fun onAdClicked(ad: BraviriaBannerView) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId was clicked"
                                )
                                listener?.onAdViewAdClicked()
                            }

                            override fun onAdHidden(ad: BraviriaBannerView) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId was closed"
                                )
                                listener?.onAdViewAdHidden()
                            }

                            // A failure before any display sends only onAdViewAdDisplayFailed.
                            // After a display it also sends hidden, so MAX sees the shown state
                            // end.
                            override fun onAdDisplayFailed(
                                ad: BraviriaBannerView,
                                aptError: AptError
                            ) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId " +
                                            "displaying is failed",
                                    aptError
                                )
                                listener?.onAdViewAdDisplayFailed(
                                    AptErrorMapper.toMaxError(
                                        aptError
                                    )
                                )
                                if (isShown) listener?.onAdViewAdHidden()
                            }

                            // Leaving the application is only logged; no MAX callback is sent for
                            // it.
                            override fun onAdLeftApplication(ad: BraviriaBannerView) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] BannerView $instanceId " +
                                            "application left"
                                )
                            }
                        }
                    )
                    // Carries the same fields that the interstitial and rewarded paths put into an
                    // AdRequest, but as string keys in a map; the bid values come from the
                    // imported extensions on the response parameters.
                    bnrView.load(
                        mapOf(
                            "instanceName" to instanceId,
                            "mediationNetwork" to AdSystem.APPLOVIN,
                            "bidResponse" to params.bidResponse,
                            "bidExpirationMillis" to params.bidExpirationMillis
                        )
                    )
                    bannerView = bnrView
                }
            }
        }
    }

    /**
     * The activity is not used for loading, only checked when the ad is shown. A result arriving
     * after onDestroy is released and not reported.
     */
    override fun loadInterstitialAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener?
    ) {
        // The same when-without-subject pattern as loadAdViewAd: the else branch sees params as
        // non-null.
        when {
            !BraviriaCenter.isInitialized -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load InterstitialAd, cause: " +
                            "Braviria SDK is not initialized yet."
                )
                listener?.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            }
            params == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load InterstitialAd, cause: MaxAdapterResponseParameters " +
                            "is null."
                )
                listener?.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }
            else -> {
                // Stored before the empty check, so the log lines in showInterstitialAd name the
                // latest placement id even if this load was rejected.
                interstitialInstanceId = params.thirdPartyAdPlacementId
                val instanceId = interstitialInstanceId
                if (instanceId.isNullOrEmpty()) {
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Couldn't load InterstitialAd, cause: instanceId " +
                                "is null or empty."
                    )
                    listener?.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                } else {
                    // The fields come from the MAX response. req.auctionId, logged below, is read
                    // through the imported auctionId extension and is not set in this block.
                    val req = AdRequest {
                        instanceName = instanceId
                        adUnitId = params.adUnitId
                        mediationNetwork = AdSystem.APPLOVIN
                        bidResponse = params.bidResponse
                        bidExpirationMillis = params.bidExpirationMillis
                    }
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Loading InterstitialAd $instanceId" +
                                ", waterfallId: ${req.auctionId}"
                    )
                    // The callback object captures instanceId and the listener, so each load
                    // reports to the listener it was called with.
                    InterstitialAd.load(
                        req,
                        object : InterstitialAdLoadCallback {
                            override fun onAdLoadFailed(aptError: AptError) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] InterstitialAd $instanceId " +
                                            "loading is failed",
                                    aptError
                                )
                                // Suppressed after onDestroy, the same as the banner failure path.
                                if (!isDestroyed) {
                                    listener?.onInterstitialAdLoadFailed(
                                        AptErrorMapper.toMaxError(
                                            aptError
                                        )
                                    )
                                }
                            }

                            // A result that arrives after onDestroy is released at once and
                            // neither stored nor reported, because onDestroy has already run and
                            // would not release it later.
                            override fun onAdLoaded(ad: InterstitialAd) {
                                if (isDestroyed) {
                                    BraviriaCenter.log(
                                        "BraviriaMaxAdapter",
                                        "[$refId] InterstitialAd $instanceId was loaded " +
                                                "and destroyed."
                                    )
                                    ad.release()
                                    return
                                }
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] InterstitialAd $instanceId loading is success, " +
                                            "isDestroyed: $isDestroyed"
                                )
                                // Stored before MAX is notified, so a showInterstitialAd call
                                // triggered by onInterstitialAdLoaded finds the ad.
                                interstitialAd = ad
                                listener?.onInterstitialAdLoaded()
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Follows the same steps and destroyed-state handling as loadInterstitialAd, but stores into
     * rewardedAd and reports through the rewarded listener methods.
     */
    override fun loadRewardedAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?
    ) {
        when {
            !BraviriaCenter.isInitialized -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load RewardedAd, " +
                            "cause: Braviria SDK is not initialized yet."
                )
                listener?.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            }
            params == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't load RewardedAd, cause: MaxAdapterResponseParameters " +
                            "is null."
                )
                listener?.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }
            else -> {
                // Stored before validation, as in the interstitial path, so show-time log lines
                // name the latest placement id.
                rewardedInstanceId = params.thirdPartyAdPlacementId
                val instanceId = rewardedInstanceId
                if (instanceId.isNullOrEmpty()) {
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Couldn't load RewardedAd, cause: instanceId " +
                                "is null or empty."
                    )
                    listener?.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                } else {
                    // Same request fields as the interstitial request; only the load entry point
                    // and the callback type differ.
                    val req = AdRequest {
                        instanceName = instanceId
                        adUnitId = params.adUnitId
                        mediationNetwork = AdSystem.APPLOVIN
                        bidResponse = params.bidResponse
                        bidExpirationMillis = params.bidExpirationMillis
                    }
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Loading RewardedAd $instanceId" +
                                ", waterfallId: ${req.auctionId}"
                    )
                    RewardedAd.load(
                        req,
                        object : RewardedAdLoadCallback {
                            override fun onAdLoadFailed(aptError: AptError) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] RewardedAd $instanceId " +
                                            "loading is failed",
                                    aptError
                                )
                                // A late failure after onDestroy is only logged.
                                if (!isDestroyed) {
                                    listener?.onRewardedAdLoadFailed(
                                        AptErrorMapper.toMaxError(
                                            aptError
                                        )
                                    )
                                }
                            }

                            // An ad that arrives after destruction is released and not stored, so
                            // onDestroy does not need to know about it.
                            override fun onAdLoaded(ad: RewardedAd) {
                                if (isDestroyed) {
                                    BraviriaCenter.log(
                                        "BraviriaMaxAdapter",
                                        "[$refId] RewardedAd $instanceId was loaded " +
                                                "and destroyed."
                                    )
                                    ad.release()
                                } else {
                                    BraviriaCenter.log(
                                        "BraviriaMaxAdapter",
                                        "[$refId] RewardedAd $instanceId loading is success."
                                    )
                                    // Assigned before onRewardedAdLoaded, so a show started from
                                    // that callback sees the ad.
                                    rewardedAd = ad
                                    listener?.onRewardedAdLoaded()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Runs in this order: flag, ids, rewarded ad, interstitial ad, banner. Each ad that is held
     * has its show listener cleared before it is released, which breaks the link to the MAX
     * listener captured in that show listener.
     */
    override fun onDestroy() {
        // Raised first, so load callbacks that arrive during or after teardown see that the
        // adapter is destroyed.
        isDestroyed = true
        BraviriaCenter.log("BraviriaMaxAdapter", "[$refId] onDestroy called")

        // The ids are only used in logs, so clearing them just makes later log lines show null.
        rewardedInstanceId = null
        interstitialInstanceId = null

        // canShowAd is logged before release to record whether a ready ad is being thrown away.
        rewardedAd?.let { r ->
            BraviriaCenter.log(
                "BraviriaMaxAdapter",
                "[$refId] Destroy RewardedAd: isReady - ${r.canShowAd()}"
            )
            // Detaching the listener first drops this ad's reference to the show listener, which
            // holds the MAX listener.
            r.onAdShowListener = null
            r.release()
        }
        // Set to null outside let, so the field is cleared even when it was already null.
        rewardedAd = null

        interstitialAd?.let { i ->
            BraviriaCenter.log(
                "BraviriaMaxAdapter",
                "[$refId] Destroy InterstitialAd: isReady - ${i.canShowAd()}"
            )
            i.onAdShowListener = null
            i.release()
        }
        interstitialAd = null

        // The banner is destroyed and not released, matching the API of BraviriaBannerView; its ad
        // listener is left attached.
        bannerView?.let { bn ->
            BraviriaCenter.log(
                "BraviriaMaxAdapter",
                "[$refId] Destroy BannerView."
            )
            bn.destroy()
        }
        bannerView = null
    }

    /**
     * Asks MAX to call initialize on the UI thread.
     */
    override fun shouldInitializeOnUiThread(): Boolean = true

    /**
     * Failure mapping: a null ad gives NOT_INITIALIZED, an ad that cannot show gives NO_FILL, a
     * null activity gives MISSING_ACTIVITY. Otherwise a new show listener replaces any earlier one
     * and show is called. Each path reports through the listener that was passed to this call.
     */
    override fun showInterstitialAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener?
    ) {
        // Copied into a local so that the null check, canShowAd and show all act on the same
        // object, even if onDestroy or a new load changes the field in between.
        val interstitialAd = this.interstitialAd
        when {
            interstitialAd == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't show InterstitialAd $interstitialInstanceId, " +
                            "cause: ad is null."
                )
                listener?.onInterstitialAdDisplayFailed(MaxAdapterError.NOT_INITIALIZED)
            }
            !interstitialAd.canShowAd() -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't show InterstitialAd $interstitialInstanceId, " +
                            "cause: there is not content."
                )
                listener?.onInterstitialAdDisplayFailed(MaxAdapterError.NO_FILL)
            }
            else -> {
                // The activity is checked only after the ad is known to be ready, so a missing
                // activity is reported only when an ad could have been shown.
                if (activity != null) {
                    interstitialAd.onAdShowListener =
                        object : InterstitialAdShowListener {

                            // Per-show flag: set on display, so that a later display failure also
                            // reports hidden, as in the banner listener.
                            private var isShown = false

                            override fun onAdClicked(ad: InterstitialAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] InterstitialAd $interstitialInstanceId was clicked"
                                )
                                listener?.onInterstitialAdClicked()
                            }

                            override fun onAdHidden(ad: InterstitialAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] InterstitialAd $interstitialInstanceId was closed"
                                )
                                listener?.onInterstitialAdHidden()
                            }

                            override fun onAdDisplayFailed(
                                ad: InterstitialAd,
                                aptError: AptError
                            ) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] InterstitialAd $interstitialInstanceId " +
                                            "displaying is failed",
                                    aptError
                                )
                                listener?.onInterstitialAdDisplayFailed(
                                    AptErrorMapper.toMaxError(
                                        aptError
                                    )
                                )
                                // Hidden is sent only when a display had been reported. For
                                // example, a failure before onAdDisplayed sends one display-failed
                                // callback; a failure after it sends display-failed and then
                                // hidden.
                                if (isShown) {
                                    listener?.onInterstitialAdHidden()
                                }
                            }

                            override fun onAdDisplayed(ad: InterstitialAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] InterstitialAd $interstitialInstanceId " +
                                            "was displayed"
                                )
                                isShown = true
                                listener?.onInterstitialAdDisplayed()
                            }
                        }
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] InterstitialAd ${this.interstitialAd} try to show content"
                    )
                    // The listener is assigned before show, so display events raised during show
                    // reach MAX.
                    interstitialAd.show(activity)
                } else {
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Couldn't show InterstitialAd $interstitialInstanceId, " +
                                "cause: Activity is null."
                    )
                    listener?.onInterstitialAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY)
                }
            }
        }
    }

    /**
     * Mirrors showInterstitialAd with the same failure mapping, and adds a reward callback that
     * forwards a MAX reward to the listener.
     */
    override fun showRewardedAd(
        params: MaxAdapterResponseParameters?,
        activity: Activity?,
        listener: MaxRewardedAdapterListener?
    ) {
        // A local copy for the same reason as in showInterstitialAd: all later checks and calls
        // act on one object.
        val rewardedAd = this.rewardedAd
        when {
            rewardedAd == null -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't show RewardedAd $rewardedInstanceId, cause: ad is null."
                )
                listener?.onRewardedAdDisplayFailed(MaxAdapterError.NOT_INITIALIZED)
            }
            !rewardedAd.canShowAd() -> {
                BraviriaCenter.log(
                    "BraviriaMaxAdapter",
                    "[$refId] Couldn't show RewardedAd $rewardedInstanceId, " +
                            "cause: there is not content."
                )
                listener?.onRewardedAdDisplayFailed(MaxAdapterError.NO_FILL)
            }
            else -> {
                if (activity != null) {
                    rewardedAd.onAdShowListener =
                        object : RewardedAdShowListener {

                            // Set on display so that a later display failure also reports hidden.
                            private var isShown = false

                            override fun onAdClicked(ad: RewardedAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] RewardedAd $rewardedInstanceId was clicked"
                                )
                                listener?.onRewardedAdClicked()
                            }

                            override fun onAdHidden(ad: RewardedAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] RewardedAd $rewardedInstanceId was closed"
                                )
                                listener?.onRewardedAdHidden()
                            }

                            // Only the fact of the reward comes from the SDK; the reward sent to
                            // MAX is chosen on the MAX side.
                            override fun onRewarded(ad: RewardedAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] RewardedAd $rewardedInstanceId was rewarded"
                                )
                                // Passes reward when it is non-null, otherwise the default from
                                // MaxRewardImpl.createDefault().
                                listener?.onUserRewarded(reward ?: MaxRewardImpl.createDefault())
                            }

                            override fun onAdDisplayFailed(ad: RewardedAd, aptError: AptError) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] RewardedAd $rewardedInstanceId " +
                                            "displaying is failed",
                                    aptError
                                )
                                listener?.onRewardedAdDisplayFailed(
                                    AptErrorMapper.toMaxError(
                                        aptError
                                    )
                                )
                                // Same rule as the interstitial path: hidden follows a display
                                // failure only after a display.
                                if (isShown) listener?.onRewardedAdHidden()
                            }

                            override fun onAdDisplayed(ad: RewardedAd) {
                                BraviriaCenter.log(
                                    "BraviriaMaxAdapter",
                                    "[$refId] RewardedAd $rewardedInstanceId was displayed"
                                )
                                isShown = true
                                listener?.onRewardedAdDisplayed()
                            }
                        }
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] RewardedAd $rewardedInstanceId try to show content"
                    )
                    // Called after the show listener is attached, so display, reward and hide
                    // events are forwarded to this call's listener.
                    rewardedAd.show(activity)
                } else {
                    BraviriaCenter.log(
                        "BraviriaMaxAdapter",
                        "[$refId] Couldn't show RewardedAd $rewardedInstanceId, " +
                                "cause: Activity is null."
                    )
                    listener?.onRewardedAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY)
                }
            }
        }
    }
}
