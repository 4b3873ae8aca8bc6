package com.opera.ads.appopen

import ads.AdFormat
import ads.config.AdRequestInfo
import ads.config.AuctionType
import ads.config.checkContext
import ads.config.checkListener
import ads.config.checkPlacementId
import android.content.Context
import app.lifecycle.ForegroundManager
import com.opera.ads.internal.fullscreenad.FullscreenAd

/**
 * An app-open ad: auctioned for a placement in the app-open format, then shown full screen in the
 * SDK's activity (show, with an AdInteractionListener), closable after the config's app-open timeout.
 */
class AppOpenAd private constructor(context: Context, placementId: String) :
    FullscreenAd(context, AdRequestInfo.create(placementId, AuctionType.REGULAR, AdFormat.APP_OPEN)) {
    companion object {
        @JvmStatic
        fun load(context: Context, placementId: String, listener: AppOpenAdLoadListener) {
            listener.checkListener() ?: return
            listener.checkContext(context) ?: return
            listener.checkPlacementId(placementId) ?: return
            ForegroundManager.instance.attachActivity(context)
            AppOpenAd(context.applicationContext, placementId).apply {
                load(listener)
                setAdUnitId(null)
            }
        }
    }
}
