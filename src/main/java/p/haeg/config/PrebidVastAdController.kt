/*
 * Controls Prebid interstitial VAST ads. Its activity tracker watches the ads AdActivity, and
 * player and network config come from a PlayerConfigHelper. An in-app bidding tracker is built
 * only when bidding data is present. When an ad loads, a WebView is located in the network view
 * and passed to webViewInspector. cleanUp runs the base cleanup and then resets the helper.
 */
package p.haeg.config

import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdDataType
import com.appharbr.sdk.engine.adformat.AdFormat

internal class PrebidVastAdController(
    adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController(
        adNetworkParams,
        AdActivityTracker(createPrebidHelper(adNetworkParams)),
        false,
    ),
    PlayerConfigProvider {
    companion object {
        /**
         * Runs before the instance exists, because its result is passed to the base constructor;
         * it targets the interstitial format and the mediator's SDK and ad unit.
         */
        private fun createPrebidHelper(adNetworkParams: AdNetworkParams): AdActivityParams =
            AdActivityParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.PREBID,
                listOf("com.google.android.gms.ads.AdActivity"),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                AdActivityCallbacks(),
            )
    }

    private val prebidHelper = PlayerConfigHelper(adNetworkParams)

    init {
        initialize(
            adNetworkParams.ad,
            adNetworkParams.mediatorExtraData,
            null,
        )

        // A missing metaDataExtractor passes null to the holder.
        metaDataHolder.update(adNetworkParams.metaDataExtractor?.metaData())
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner,
    ): RefPlayerConfigBase? = prebidHelper.getPlayerConfig(adDataType, playerConfigOwner)

    override fun adNetworkConfig(): AdNetworkConfig = prebidHelper.adNetworkConfig()

    override fun verificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun setupInAppBidding(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?,
    ) {
        // Without bidding data the tracker is cleared. With it, metaDataExtractor must be a
        // PrebidMetaDataExtractor, or the cast throws.
        val bidding = networkParams().inAppBidding
        inAppBiddingTracker =
            if (bidding != null) {
                InAppBiddingTracker(
                    bidding,
                    activityTracker()?.params()?.activityNames(),
                    networkParams().metaDataExtractor as PrebidMetaDataExtractor,
                    mediatorExtraData,
                    BiddingAdType.INTERSTITIAL_VAST,
                    eventBus(),
                )
            } else {
                null
            }
    }

    override fun attachView(view: Any?) {
        handleAttachedView(view)
    }

    override fun cleanUp() {
        // Base cleanup runs before the helper is reset.
        super.cleanUp()
        resetHelper()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class gets the view from AdViewProvider rather than the argument, while the
        // WebView search below still uses the passed adNetworkView.
        super.onAdLoaded(AdViewProvider.instance.provide(networkParams()))
        // The search runs only when generic config details exist and uses their VAST metadata.
        adNetworkConfig().genericConfigDetails()?.let {
            ViewLocator.locate(
                ViewLocatorTarget.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                it.getVastMD(),
                webViewInspector::inspect,
            )
        }
    }

    fun resetHelper() {
        prebidHelper.reset()
    }
}
