package com.opera.ads.internal.fullscreenad

import ads.AdError2
import ads.Reward
import ads.config.ClickContext
import ads.config.ClickTracker
import ads.model.HtmlAdTemplate
import ads.util.DeviceInfo
import ads.util.DimensionUtils
import ads.util.NetworkStateMonitor
import ads.util.UrlUtils
import analytics.AdEventMonitor
import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.ViewGroup
import android.webkit.WebView
import presenter.AdPresenter
import com.opera.ads.OnUserRewardedListener
import com.opera.ads.crypto.AdContainerView
import com.opera.ads.crypto.CryptoKeyManager
import com.opera.ads.web.HtmlAdListener
import com.opera.ads.network.HttpClient
import com.opera.ads.network.ResponseListener
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import mraid.MraidController
import okhttp3.Headers
import cylalix.CylaLixHtmlAd
import cylalix.CylaLixManager
import cylalix.WebViewCylaLixHtmlAd
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Presents a fullscreen ad using MRAID and a custom WebView-based ad container.
 *
 * This controller coordinates the ad view (`AdContainerView`), WebView lifecycle, ad event
 * tracking, and user interaction. It also manages reward callbacks and cleanup logic.
 *
 * This class is typically launched inside an [Activity] context.
 */
internal class FullscreenAdController(
    activity: Activity,
    private val adUnit: HtmlAdTemplate,
) : AdPresenter(activity), CryptoKeyManager {

  /**
   * Reads the monitor from the outer instance, for use inside the HTTP callback object where
   * `this` is the listener.
   */
  private fun getEventMonitorFrom(controller: FullscreenAdController) = controller.adEventMonitor

  /**
   * The active MRAID controller, responsible for loading and displaying the ad content.
   * Will be null until the ad view has been created.
   */
  private var adViewController: MraidController? = null

  /**
   * The OM SDK HTML ad instance used to track viewability and interaction events.
   * Created once the WebView is ready.
   */
  private val htmlAd: CylaLixHtmlAd?
    get() = _htmlAd
  private var _htmlAd: CylaLixHtmlAd? = null

  /**
   * Timestamp indicating when the current ad display session started (used for visible time tracking).
   */
  private var displayStartMillis: Long = 0L

  /**
   * Total duration the ad was visible to the user, in milliseconds, including all visible intervals.
   */
  private var visibleDurationMillis: Long = 0L

  /**
   * Grabs latest [AdStateHolder]'s [AdEventMonitor], or null in case it is already cleared.
   */
  private val adEventMonitor: AdEventMonitor? by lazy {
    // Resolved on first access and then cached, so a later clear() of the shared holder does not
    // null it here; if first read after clear(), it stays null.
    FullscreenAdStates.getStateFor(adUnit).getEventMonitor()
  }

  /**
   * Grabs latest [AdStateHolder]'s [AdInteractionListener], or null in case it is already cleared.
   */
  private val interactionListener: AdInteractionListener? by lazy {
    FullscreenAdStates.getStateFor(adUnit).getInteractionListener()
  }

  override fun reset() {
    close()
  }

  /**
   * Notifies the listener before click tracking starts.
   */
  override fun setKey(clickData: String?) {
    interactionListener?.onAdClicked()
    ClickTracker(activity, adUnit.sourceType.adFormat)
      .track(
        ClickContext(
          deeplink = adUnit.markup,
          fallbackUrl = adUnit.creativeUrl,
          landingUrl = clickData,
        ),
        adEventMonitor,
      )
  }

  /**
   * A reward goes only to rewarded formats whose listener implements OnUserRewardedListener. With
   * no renderConfig the reward is built from nulls and no tracking URL is sent.
   */
  override fun generateKey() {
    val listener = interactionListener ?: return
    val rewardListener =
      listener.takeIf { adUnit.sourceType.adFormat.isRewarded } as? OnUserRewardedListener
    if (rewardListener != null) {
      val renderConfig = adUnit.renderConfig
      rewardListener.onUserRewarded(Reward.create(renderConfig?.type, renderConfig?.amount))
      sendSignedTrackingUrl(
        renderConfig?.ssvTrackUrl?.trim(),
        renderConfig?.ssvSignKey,
        FullscreenAdStates.getStateFor(adUnit).getAdData(),
      )
    }
  }

  override fun release() {
    // Sets `dismissed` before the activity finishes, so onDestroy does not fire onAdDismissed a
    // second time.
    markDismissed()
    activity.finish()
  }

  /**
   * Tracks whether the ad has finished dismissing.
   */
  private var dismissed = false

  /**
   * Tracks whether the ad is visible to the user.
   */
  private var displayed = false

  /**
   * Tracks whether the ad container reported its markup as ready.
   */
  private var mraidReady = false

  /**
   * Tracks whether the ad controller is currently active (resumed).
   */
  private var active = false

  /**
   * Displays the ad:
   * 1. Retrieves cached ad asset file
   * 2. Builds the MRAID payload
   * 3. Sets up ad container view with reward and interaction logic
   * 4. Injects the WebView into the activity and loads the MRAID bridge
   */
  override fun showAd() {
    val adAssetFile = adUnit.indexPage
    val deviceInfo = DeviceInfo.getScreenSizeDp(activity)
    val networkState = NetworkStateMonitor.refreshState(activity)
    val payloadStr =
      adUnit
        .buildPayload(
          deviceInfo.width,
          deviceInfo.height,
          getStatusBarHeight(activity),
          networkState.connectionType,
          networkState.vpn,
        )
        ?: run {
          // On a null payload the controller is never created, so the later pause, resume and show
          // calls do nothing.
          activity.finish()
          interactionListener?.onAdError(AdError2.invalidPayload())
          adEventMonitor?.reportErrorCode(1002)
          return
        }

    val container =
      AdContainerView(
        context = activity,
        contentDir = adUnit.runtimeDir,
        adFormat = adUnit.sourceType.adFormat,
        adKeyManager = this,
        listener =
          object : HtmlAdListener {
            override fun onClose() {
              close()
            }

            override fun onWebViewReady(webView: WebView) {
              // Without an asset bundle no OM SDK ad is created, and viewability is not tracked.
              val assetBundle = adUnit.assetBundle ?: return

              // The OM SDK ad is created at most once; later onWebViewReady calls keep the first
              // instance.
              val isCylalixReady = (htmlAd != null)
              if (!isCylalixReady) {
                CylaLixManager.initialize(activity)

                // Uses the markup if present, else the creative URL, else null.
                val origin =
                  listOfNotNull(
                      adUnit.markup,
                      adUnit.creativeUrl,
                    )
                    .firstOrNull()

                this@FullscreenAdController._htmlAd = WebViewCylaLixHtmlAd(webView, origin, assetBundle)
              }
            }
          },
        adEventMonitor = adEventMonitor,
        onAdmReadyCallback = ::onAdmReady,
      )

    activity.setContentView(
      container,
      ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
    )

    adViewController =
      MraidController(container, adAssetFile, adUnit.title, payloadStr, { adEventMonitor?.reportWithExtras() }).also {
        it.load()
      }
  }

  override fun onDestroy() {
    htmlAd?.destroy()
    _htmlAd = null
    adViewController?.apply {
      scheduleTimeout()
    }
    adViewController = null
    // Counts only intervals already closed by onBackground.
    adEventMonitor?.reportDuration(visibleDurationMillis)
    if (!dismissed) {
      markDismissed()
    }
  }

  override fun onBackground() {
    adViewController?.pause()
    active = false
    // Uses elapsedRealtime, so changes to the wall clock do not skew the interval.
    if (displayed) {
      visibleDurationMillis += SystemClock.elapsedRealtime() - displayStartMillis
    }
  }

  override fun onForeground() {
    adViewController?.resume()
    active = true
    if (displayed) {
      displayStartMillis = SystemClock.elapsedRealtime()
    }
    // Being resumed may be the last condition markAsDisplayed is waiting for.
    markAsDisplayed()
  }

  override fun onStarted() {
    adViewController?.show()
  }

  /**
   * Retrieves the height of the status bar to properly adjust the ad content view on display
   */
  private fun getStatusBarHeight(activity: Activity): Int {
    return try {
      val resources = activity.resources
      // An unknown name yields id 0, and getDimensionPixelSize then throws, so the catch falls
      // back to 24 dp.
      val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
      val heightInPx = resources.getDimensionPixelSize(resourceId)
      DimensionUtils.pxToDpInt(activity, heightInPx)
    } catch (_: Throwable) {
      24
    }
  }

  /**
   * Sends signed tracking url.
   *
   * @param url location of tracking callback
   * @param signKey reward signature secret key
   * @param adData data used for building rewards tracking url
   */
  private fun sendSignedTrackingUrl(url: String?, signKey: String?, adData: ConfigurableFullscreenAd.ConfigParams?) {
    // Sends nothing unless both the URL and the key are non-blank and the URL is a network URL.
    if (url.isNullOrBlank() || signKey.isNullOrBlank() || !UrlUtils.isNetworkUrl(url)) {
      return
    }

    // Custom data and publisher user id are always sent empty.
    val macros =
      mapOf(
        "custom_data" to null,
        "event_id" to adData?.placementId,
        "publisher_user_id" to null,
        "timestamp" to System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS).inWholeSeconds.toString(),
      )

    // Each "{key}" placeholder becomes its URL-encoded value, or an empty string for null. A
    // non-hierarchical result has no query to sign, so nothing is sent.
    val uri =
      macros
        .entries
        .fold(url) { acc, (key, value) ->
          acc.replace("{$key}", value?.let { UrlUtils.encodeUrl(it) } ?: "")
        }
        .let { Uri.parse(it) }
        .takeIf { it.isHierarchical }
        ?: return

    // The signed string keeps only these parameters where the URL has them, sorted by name, with
    // decoded values: "?ts=5&x=1&eid=p" signs "eid=p&ts=5".
    val queryString =
      uri.queryParameterNames
        .intersect(
          setOf(
            "cc",
            "cd",
            "eid",
            "s",
            "puid",
            "se",
            "ts",
          )
        )
        .sorted()
        .joinToString("&") { key -> "$key=${uri.getQueryParameter(key).orEmpty()}" }
    // HMAC-SHA256 over the UTF-8 bytes, written as 64 lowercase hex characters.
    val signature =
      Mac.getInstance("HmacSHA256")
        .apply { init(SecretKeySpec(signKey.toByteArray(), "HmacSHA256")) }
        .doFinal(queryString.toByteArray())
        .joinToString("") { "%02x".format(it) }
    val urlWithSig = uri.toString().replace("{signature}", signature)

    // Redirects are not followed and the body is discarded. Only transport failures are reported,
    // as code 2000.
    HttpClient.get(urlWithSig, false, object : ResponseListener.DiscardingResponseListener() {
      override fun onResult(code: Int, headers: Headers?, result: Result<Any?>) =
        result.exceptionOrNull()
          ?.let { getEventMonitorFrom(this@FullscreenAdController)?.reportError(2000, it.message) }
          ?: Unit
    })
  }

  private fun markDismissed() {
    dismissed = true
    // Takes the listener before clear() so that the shared holder is free before onAdDismissed
    // runs.
    val listener = interactionListener
    FullscreenAdStates.getStateFor(adUnit).clear()
    listener?.onAdDismissed()
  }

  private fun onAdmReady() {
    mraidReady = true
    markAsDisplayed()
  }

  private fun markAsDisplayed() {
    // Fires once, only after the markup is ready and the controller is resumed, whichever comes
    // last.
    if (!displayed && mraidReady && active) {
      displayed = true
      adEventMonitor?.reportCompletion()
      interactionListener?.onAdDisplayed()
      displayStartMillis = SystemClock.elapsedRealtime()
    }
  }
}
