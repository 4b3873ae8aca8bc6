/*
 * Loads interstitial ads on top of FullscreenAd. loadWithPlacement checks the listener, context
 * and placement id and stops at the first check that yields null. It then attaches the context to
 * ForegroundManager and starts loading on a controller built with the application context. The
 * constructor is private, so instances come only from loadWithPlacement, and showAd hands display
 * to FullscreenAd.show.
 */
package app.interstitial

import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.config.checkContext
import ads.config.checkListener
import ads.config.checkPlacementId
import android.content.Context
import app.lifecycle.ForegroundManager
import com.opera.ads.internal.fullscreenad.FullscreenAd
import com.opera.ads.interstitial.InterstitialAdInteractionListener
import com.opera.ads.interstitial.InterstitialAdLoadListener

class InterstitialAdController private constructor(context: Context, placementId: String, auctionType: AuctionType) : FullscreenAd(context, AdRequestInfo.create(placementId, auctionType)) {
	companion object {
		@JvmStatic
		fun load(context: Context, placementId: String, listener: InterstitialAdLoadListener) {
			loadWithPlacement(context, placementId, null, AuctionType.REGULAR, listener)
		}

		fun loadWithPlacement(context: Context, placementId: String, placement: String?, auction: AuctionType, listener: InterstitialAdLoadListener) {
			// Each check returns null to abort, so later checks run only after earlier ones pass.
			listener.checkListener() ?: return
			listener.checkContext(context) ?: return
			listener.checkPlacementId(placementId) ?: return
			ForegroundManager.instance.attachActivity(context)
			InterstitialAdController(
				context.applicationContext, placementId, auction
			).apply {
				load(listener)
				// The ad unit id is set after load starts and may be null, as it is when called
				// from load.
				setAdUnitId(placement)
			}
		}
	}

	fun showAd(context: Context, listener: InterstitialAdInteractionListener) {
		this.show(context, listener)
	}
}
