/*
 * Requests a bid for a full-screen ad and shows it through an InterstitialController. The suspend
 * load waits for SDK init, injects the services, builds BidParams from screen size, LoadParams and
 * credentials, and asks BidService for a bid. It then checks the winning bid against the floor
 * and, on the main thread, starts onLoad. onLoad sends the win notice, builds the controller and
 * wires its events to the public callbacks. Call show only after onLoaded fires, and destroy to
 * cancel the pending job and release the controller.
 */
package com.solrivia.mobile.interstitialads

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.AdSize
import com.solrivia.bidservice.BidParams
import com.solrivia.bidservice.BidService
import com.solrivia.bidservice.DeviceDataService
import com.solrivia.bidservice.ResponseCache
import com.solrivia.bidservice.openrtb.BidFailure
import com.solrivia.bidservice.openrtb.BidResult
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.credentials.AdFormatConfig
import com.solrivia.credentials.AdProvider
import com.solrivia.credentials.AdNetworkConfig
import com.solrivia.credentials.LogService
import com.solrivia.credentials.SdkLog
import com.solrivia.mobile.SolriviaMobile
import com.solrivia.mobile.Initialization
import com.solrivia.mobile.LoadParams
import com.solrivia.mobile.ResponseData
import com.solrivia.mobile.UserIdProvider
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.events.WinNotifier
import com.solrivia.mobile.legacy.api.exceptions.AdException
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration
import com.solrivia.mobile.legacy.converters.toLegacy
import com.solrivia.mobile.getBidFloorIncludingFee
import com.solrivia.mobile.isActualPriceSatisfiesBidFloor
import com.solrivia.mobile.trackBUrl
import com.solrivia.serialization.json.defaultJson
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the format name, the rewarded flag, both configs and the AdUnitConfiguration
 * used to convert and load the response.
 */
abstract class BaseInterstitialAd(activity: Activity) {
  /**
   * The injected fields are filled inside load; reading any of them before that throws
   * UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var logService: LogService

  @Inject
  lateinit var bidService: BidService

  @Inject
  lateinit var responseCache: ResponseCache

  @Inject
  lateinit var deviceDataService: DeviceDataService

  /**
   * Every onLoad job runs in this scope; destroy cancels only the latest job held in loadJob, not
   * the scope.
   */
  private val coroutineScope = CoroutineScope(Dispatchers.IO)

  /**
   * Holding the activity weakly lets it be collected while a bid is in flight; onLoad then reports
   * "Activity is null".
   */
  private val activityRef = WeakReference(activity)

  /**
   * Stays null until onLoad builds it on the main thread, so show and destroy do nothing before a
   * bid is accepted.
   */
  private var interstitialController: InterstitialController? = null
  private var loadJob: Job? = null
  var onLoaded: (() -> Unit)? = null
  var onFailed: ((String) -> Unit)? = null
  var onDisplayed: (() -> Unit)? = null
  var onClicked: (() -> Unit)? = null
  open var onClosed: (() -> Unit)? = null

  /**
   * Created once per instance and shared by every log this ad sends; null when adFormatConfig is
   * null.
   */
  private val sessionId by lazy { adFormatConfig?.generateSessionId() }
  /**
   * Built on first use in onLoad, so the close delay set there and the later conversion and loadAd
   * calls all use the same object.
   */
  private val adUnitConfiguration by lazy { createAdUnitConfiguration() }

  abstract fun createAdUnitConfiguration(): AdUnitConfiguration

  protected abstract val adFormat: String
  protected abstract val isRewarded: Boolean
  protected abstract val adFormatConfig: AdFormatConfig?
  protected abstract val adNetworkConfig: AdNetworkConfig?

  private val adFormats = listOf(AdFormat.INTERSTITIAL, AdFormat.VAST)

  fun destroy() {
    loadJob?.cancel()
    loadJob = null
    interstitialController?.destroy()
    interstitialController = null
  }

  private fun onLoad(bidResult: BidSuccess): Job =
    coroutineScope.launch {
      // The delay is set before toLegacy receives the configuration, so the converted response and
      // loadAd see it.
      adNetworkConfig?.endCardCloseDelay?.toInt()?.let {
        adUnitConfiguration.setCloseVisibleDelay(it)
      }

      val bidResponse = bidResult.bidResponse
      val winNotifier = WinNotifier()
      val legacyResponse = bidResponse.toLegacy(adUnitConfiguration)
      // The win notice goes out before the activity check, so it is sent even if the ad never gets
      // built.
      winNotifier.notifyWin(legacyResponse)

      withContext(Dispatchers.Main) {
        val activity = activityRef.get()
        if (activity == null)
          onFailed?.invoke("Activity is null")
        else
          try {
            interstitialController =
              InterstitialController(activity).apply {
                // onLoaded fires when the controller reports readiness, which happens after load
                // has already returned success.
                setOnInterstitialReadyForDisplay {
                  onLoaded?.invoke()
                }

                setOnInterstitialClicked {
                  onClicked?.invoke()
                }

                setOnInterstitialClosed {
                  onClosed?.invoke()
                }

                setOnInterstitialFailedToLoad { reason ->
                  responseCache.remove(adFormats)
                  logService.send(
                    SdkLog(
                      error = SdkLog.Error(72414, defaultJson.encodeToString(BidResponse.serializer(), bidResponse)),
                      providerId = AdProvider.SOLRIVIA_ID,
                      waterfallIndex = 0,
                      format = adFormat,
                      sessionId = sessionId,
                      ipv4 = bidResult.bidRequest.device?.ip,
                      ipv6 = bidResult.bidRequest.device?.ipv6,
                      uniqueId = bidResult.bidRequest.user?.id,
                    )
                  )
                  // A null reason reaches onFailed as an empty string.
                  onFailed?.invoke(reason ?: "")
                }

                setOnInterstitialDisplayed {
                  responseCache.remove(adFormats)
                  bidResponse.trackBUrl()
                  logService.send(
                    SdkLog(
                      providerId = AdProvider.SOLRIVIA_ID,
                      waterfallIndex = 0,
                      format = adFormat,
                      isOK = true,
                      sessionId = sessionId,
                      ipv4 = bidResult.bidRequest.device?.ip,
                      ipv6 = bidResult.bidRequest.device?.ipv6,
                      uniqueId = bidResult.bidRequest.user?.id,
                    )
                  )
                  onDisplayed?.invoke()
                }

                setOnInterstitialShouldOpenStore {
                  // When the winning bid has no click target, no store page is opened.
                  val clickTarget = bidResult.bidResponse.winningBid?.clickTarget ?: return@setOnInterstitialShouldOpenStore

                  val intent = Intent(Intent.ACTION_VIEW)
                  intent.data = Uri.parse(clickTarget)
                  activityRef.get()?.startActivity(intent)
                }

                // Falls back to true when no credentials are held or the field is null.
                setShouldTriggerClickOnClose { CredentialsHolder.credentialsResponse?.triggerClickOnClose ?: true }
              }

            // Only AdException is turned into onFailed; any other exception from loadAd is not
            // caught here.
            interstitialController?.loadAd(adUnitConfiguration, legacyResponse)
          } catch (e: AdException) {
            onFailed?.invoke(e.message ?: e.toString())
          }
      }
    }

  /**
   * Sends the not-loaded log both when the winning bid is null and when the bid request fails.
   */
  private fun sendLogNotLoaded(bidResult: BidResult) {
    logService.send(
      SdkLog(
        error = SdkLog.Error(72414),
        providerId = 1,
        waterfallIndex = -2,
        format = adFormat,
        sessionId = sessionId,
        ipv4 = bidResult.bidRequest.device?.ip,
        ipv6 = bidResult.bidRequest.device?.ipv6,
        uniqueId = bidResult.bidRequest.user?.id,
      )
    )
  }

  /**
   * Success means only that the bid passed its checks; the creative loads afterwards in onLoad,
   * and its result arrives through onLoaded or onFailed.
   */
  suspend fun load(loadParams: LoadParams = LoadParams()): InterstitialLoadResult =
    withContext(Dispatchers.IO) {
      // Initialization is awaited first so the component exists; inject then fills the lateinit
      // services used below.
      SolriviaMobile.awaitInit()

      Initialization.solriviaMobileComponent?.inject(this@BaseInterstitialAd)
      val credentialsResponse = CredentialsHolder.credentialsResponse
      val config = adNetworkConfig
      config?.applyLoadTimeoutMs()
      val screenSize = deviceDataService.getScreenVirtualWidthAndHeight()

      // Values from loadParams take precedence; for example, a null testMode falls back to the
      // credentials' testMode, and a null userId is looked up from the activity.
      val bidParams =
        BidParams(
          adFormats = adFormats,
          isRewarded = isRewarded,
          adSize = AdSize(screenSize.first, screenSize.second),
          publisherId = config?.publisherId,
          bidFloor = loadParams.bidFloor,
          impTagId = loadParams.placementName,
          testCreativeId = loadParams.testCreativeId,
          testMode = loadParams.testMode ?: (credentialsResponse?.testMode),
          countryAlpha3 = credentialsResponse?.countryAlpha3,
          ip = credentialsResponse?.ip,
          privacyParams = loadParams.privacyParams?.toRequestPrivacyParams(),
          userId = loadParams.userId ?: activityRef.get()?.let { UserIdProvider.getUserId(it) },
          requestTimeoutMs = config?.requestTimeoutMs,
          ext = config?.openRtbExt,
        )
      // The cache flag is on only when useBidFloorCache equals exactly 1.
      when (val bidResult = bidService.getBid(bidParams, credentialsResponse?.useBidFloorCache == 1)) {
        is BidSuccess -> {
          if (bidResult.bidResponse.winningBid == null) {
            sendLogNotLoaded(bidResult)
            return@withContext InterstitialLoadFailure("Winning bid is null")
          }

          val bidFloor = config?.getBidFloorIncludingFee(loadParams.placementName)

          // Unlike a null winning bid, a price below the floor returns "no fill" without sending a
          // log.
          if (!bidResult.bidResponse.isActualPriceSatisfiesBidFloor(bidFloor))
            return@withContext InterstitialLoadFailure("no fill")

          withContext(Dispatchers.Main) {
            // The job is created and stored on the main thread, where the controller it builds is
            // also assigned.
            loadJob = onLoad(bidResult)
          }

          InterstitialLoadSuccess(
            responseData = ResponseData(bidResult.bidResponse.winningBid?.price),
          )
        }

        is BidFailure -> {
          sendLogNotLoaded(bidResult)
          InterstitialLoadFailure(bidResult.error)
        }
      }
    }

  /**
   * The scope is not kept anywhere, so destroy cannot cancel this call, and the callback still
   * runs after destroy.
   */
  fun load(loadParams: LoadParams = LoadParams(), callback: (InterstitialLoadResult) -> Unit) {
    // Each call creates its own scope, and the callback runs on the Dispatchers.Main dispatcher.
    CoroutineScope(Dispatchers.Main).launch {
      callback(load(loadParams))
    }
  }

  /**
   * Does nothing if no bid has been accepted yet or destroy has run.
   */
  fun show() {
    interstitialController?.show()
  }
}
