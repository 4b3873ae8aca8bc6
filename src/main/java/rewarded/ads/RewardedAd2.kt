package rewarded.ads

import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.config.checkContext
import ads.config.checkListener
import ads.config.checkPlacementId
import android.content.Context
import app.lifecycle.ForegroundManager
import ads.AdFormat
import com.opera.ads.internal.fullscreenad.ConfigurableFullscreenAd
import com.opera.ads.rewarded.RewardedAdInteractionListener
import com.opera.ads.rewarded.RewardedAdLoadListener

/**
 * The constructor is private, so instances come only from Loader after its argument checks.
 */
class RewardedAd2 private constructor(
    context: Context,
    placementId: String,
    auctionType: AuctionType,
) : ConfigurableFullscreenAd(context, AdRequestInfo.create(placementId, auctionType, AdFormat.REWARDED)) {

    /**
     * A method to show a rewarded ad.
     *
     * @param context Application context
     * @param listener An interface to handle rewarded ad interaction events
     */
    fun show(context: Context, listener: RewardedAdInteractionListener) {
        super.show(context, listener)
    }

    companion object Loader {
        /**
         * Loads a rewarded ad given a placement ID, an optional bid response and an auction type.
         *
         * @param context Application context
         * @param placementId Ad placement identifier
         * @param bidResponse Bid response for this ad, if any
         * @param auctionType [AuctionType] of this ad
         * @param listener An interface to handle rewarded ad events
         */
        fun loadAdWithBid(
            context: Context,
            placementId: String,
            bidResponse: String?,
            auctionType: AuctionType,
            listener: RewardedAdLoadListener
        ) {
            // Loading goes ahead only if all three checks return non-null. The && chain stops at
            // the first check that fails.
            if (listener.checkListener() != null &&
                listener.checkContext(context) != null &&
                listener.checkPlacementId(placementId) != null
            ) {
                // The caller's own context goes to the foreground manager. The ad itself keeps
                // only the application context.
                ForegroundManager.instance.attachActivity(context)
                val ad = RewardedAd2(context.applicationContext, placementId, auctionType)
                // The listener is handed to load before setAdUnitId starts the load. A null bid response is
                // passed through unchanged.
                ad.load(listener)
                ad.setAdUnitId(bidResponse)
            }
        }

        /**
         * Static method to load a rewarded ad given a placement ID.
         *
         * @param context Application context
         * @param placementId Ad placement identifier
         * @param listener  An interface to handle rewarded ad events
         */
        @JvmStatic
        fun loadAd(context: Context, placementId: String, listener: RewardedAdLoadListener) =
            loadAdWithBid(context, placementId, null, AuctionType.REGULAR, listener)
    }
}
