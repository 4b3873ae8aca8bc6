package app.presentation2

import app.calendar.AdDescription
import app.calendar.MraidAd
import app.calendar.ScreenOrientation
import app.calendar.SeltaNexAd
import app.footer.FooterParser
import app.fullscreen.actions.EventPublisherBridge
import app.imagecache.ErrorType
import app.imagecache.ImageFailure
import app.imagecache.ImageSuccess
import app.imagecache.JsonUtils
import app.imagecache.ParseResult
import clienterror.ClientErrorController
import app.presentation.SharedInstances
import app.seltanex.header.SeltaNexHeaderParser
import android.content.Context
import android.content.Intent
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.api.data.Ad
import com.draratix.android.sdk.core.ActivityPresentationFactory
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.presentation.ActivityResultListener
import com.draratix.android.sdk.presentation.PresentationListener
import app.init.SdkController
import com.draratix.android.sdk.presentation.PresentationController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONException
import org.json.JSONObject

class DefaultPresentationController(val applicationModule: ActivityPresentationFactory, val clientErrorController: ClientErrorController, val context: Context, val jsEngine: JsEngine, val presentationDelegator: SdkController, scope: CoroutineScope) :
    PresentationController,
    PresentationListener,
    ActivityResultListener,
    CoroutineScope {
    /**
     * The context that the controller is running in
     */
    override val coroutineContext: CoroutineContext

    private val scope: CoroutineScope


    /**
     * Notify the JavaScript that an ad has been dismissed.
     */
    fun notifyAdDismissed(didRecreateActivity: Boolean) {
        // These are cleared before JS hears of the dismissal, so no shared slot still points at
        // the dismissed ad's objects.
        SharedInstances.navigationController = null
        SharedInstances.themeSettings = null
        SharedInstances.analyticsTracker = null
        this.jsEngine.evaluate("HYPRPresentationController.adDismissed($didRecreateActivity);")
    }

    /**
     * Called from the JS layer to tell the SDK the ad has been canceled by the user
     *
     * @param placementName The name of the placement currently being shown
     */
    @RetainMethodSignature
    override fun adCanceled(placementName: String) {
        // The work is handed to a coroutine so the JS call returns at once. The same pattern is
        // used for every JS callback below.
        launch { closeAdAndClearState(placementName) }
    }

    /**
     * Called from the JS layer to tell the SDK an ad has encountered an error during presentation
     *
     * @param errorMsg The desired error message to display
     * @param placementName The name of the placement associated with the error
     */
    @RetainMethodSignature
    override fun adDisplayError(placementName: String, errorMsg: String) {
        launch { notifyAdDisplayError(errorMsg, placementName) }
    }

    /**
     * Called from the JS layer to tell the SDK an ad has finished playing
     *
     * @param placementName The name of the placement associated with the finished ad
     */
    @RetainMethodSignature
    override fun adFinished(placementName: String) {
        launch { closeAdPlacement(placementName) }
    }

    /**
     * Called from the JS layer to tell the SDK a reward should be given for the ad
     *
     * @param placementName The name of the placement associated with the ad to reward
     */
    @RetainMethodSignature
    override fun adRewarded(placementName: String, rewardText: String, amount: Int) {
        launch { rewardAdPlacement(placementName, rewardText, amount) }
    }

    /**
     * Called from the JS layer to tell the SDK the ad has officially started
     *
     * @param placementName The name of the placement associated with the ad that has started
     */
    @RetainMethodSignature
    override fun adStarted(placementName: String) {
        launch { startAdPlacement(placementName) }
    }

    /**
     * Called from the JS layer to signal an ad is ready to be displayed
     *
     * @param viewModelId The identifier of the view model for the ad to display
     * @param viewType The view type of the ad to display
     * @param offerJson The JSON describing the ad to display
     */
    override fun onDisplayAd(viewModelId: String, viewType: String, offerJson: String) {
        val clientErrorController = clientErrorController
        val parseResult: ParseResult = try {
            val json = JSONObject(offerJson)
            // getString throws JSONException if "type" is missing, which is caught below as a
            // parse failure.
            val type = json.getString("type")
            val orientationString = json.optString("allowed_orientation", "")
            // Only the exact strings "portrait" and "landscape" restrict orientation. A missing or
            // any other value allows ANY.
            val screenOrientation =
                if (orientationString == "portrait") ScreenOrientation.PORTRAIT else if (
                    orientationString == "landscape") ScreenOrientation.LANDSCAPE else ScreenOrientation.ANY
            // Is null when "user_agent" is absent rather than an empty string.
            val userAgent = JsonUtils.optStringOrNull(json, "user_agent")
            val adInfo = AdDescription(type, screenOrientation, userAgent)

            when (type) {
                "web_traffic" -> {

                    val seltaNexHeader =
                        SeltaNexHeaderParser(json.optJSONObject("web_traffic_header"))
                    val footerUIModel = FooterParser.parseFooterModel(json.optJSONObject(
                        "footer"))

                    // When the footer asks for the header colour, it takes the web traffic
                    // header's background and drops its own.
                    if (footerUIModel.usesHeaderColor) {
                        footerUIModel.backgroundColor = seltaNexHeader.bgColor
                    }

                    ImageSuccess(
                        SeltaNexAd(
                            adInfo,
                            seltaNexHeader,
                            footerUIModel
                        )
                    )


                }
                "mraid" -> {
                    ImageSuccess(MraidAd(adInfo))
                }
                else -> ImageSuccess(adInfo)
            }
        } catch (e: RuntimeException) {
            DraraTixLog.e("Exception was thrown parsing Ad: ", e)
            clientErrorController.sendClientError(ErrorType.HYPRErrorTypeJSONParsingFailure, e.message!!, 2)
            ImageFailure("Runtime exception thrown while parsing ad", 0, e)
        } catch (e: JSONException) {
            DraraTixLog.e("Exception was thrown parsing Ad: ", e)
            clientErrorController.sendClientError(ErrorType.HYPRErrorTypeJSONParsingFailure, e.message!!, 2)
            ImageFailure("JSON Exception thrown while parsing ad", 0, e)
        }

        when (parseResult) {
            is ImageSuccess -> {
                val intent = Intent(this.context, DraraTixOfferViewerActivity::class.java)
                intent.flags = 268435456
                // With no remove function, destroy() on this view model doesn't call back into JS
                // to remove it.
                val viewModel = ViewModel(this.jsEngine, viewModelId, null)
                val factory = this.applicationModule
                // The cast requires every success value built above (AdDescription, SeltaNexAd,
                // MraidAd) to be an Ad.
                val navigationController = factory.createNavigationController(factory, parseResult.value as Ad, this, viewModel, EventPublisherBridge(viewModel))
                // Set before startActivity, so it is already in place when the launch begins.
                // notifyAdDismissed clears it again.
                SharedInstances.navigationController = navigationController
                this.context.startActivity(intent)
            }
            is ImageFailure -> {
                // A parse failure opens no activity. Only the retry action runs.
                launch { retryController() }
            }
        }
    }

    /**
     * Called from the JS layer to signal no ad is available
     *
     * @param uiComponentsString The UI components passed from the JS layer
     */

    @RetainMethodSignature
    override fun showNoAd(uiComponentsString: String) {
        launch { launchNoOffers(uiComponentsString) }
    }

    /**
     * Called from the JS layer to signal the SDK to show the required info UI
     *
     * @param requiredInfoString A JSON String containing the required info
     * @param uiComponentsString The UI components passed from the JS layer
     */
    @RetainMethodSignature
    override fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch { launchRequiredInfo(requiredInfoString, uiComponentsString) }
    }

    init {
        // The name tags every coroutine launched from this controller. Because coroutineContext is
        // taken from this scope, cancelling the passed-in scope also stops those launches.
        this.scope = scope + CoroutineName("DefaultPresentationController")
        coroutineContext = this.scope.coroutineContext
        // Registration comes last, after coroutineContext is assigned, so a JS callback can't
        // launch on an unset context.
        this.jsEngine.addInterface("HYPRPresentationListener", this)
    }
}
