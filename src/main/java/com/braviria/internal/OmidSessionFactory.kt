/*
 * Creates an Open Measurement ad session for a WebView in which the page's JavaScript defines the
 * creative type and impression type and owns the events. It returns null, after logging, when the
 * OMID SDK is not active or when any setup step throws. Otherwise the session registers the
 * WebView as its ad view and is wrapped in an AdSessionHolder.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.webkit.WebView
import com.iab.omid.library.mygames.Omid
import com.iab.omid.library.mygames.adsession.AdSession
import com.iab.omid.library.mygames.adsession.AdSessionConfiguration
import com.iab.omid.library.mygames.adsession.AdSessionContext
import com.iab.omid.library.mygames.adsession.CreativeType
import com.iab.omid.library.mygames.adsession.ImpressionType
import com.iab.omid.library.mygames.adsession.Owner
import com.iab.omid.library.mygames.adsession.Partner

internal object OmidSessionFactory {

    fun createSession(view: WebView): AdSessionHolder? =
        if (!Omid.isActive()) {
            Logger.Tag.ADS.log(OmidInactiveMessage)
            null
        } else {
            try {
                val partner = Partner.createPartner("mygames", "0.2.0")
                // No content URL or custom reference data is passed to the JavaScript session
                // context.
                val context = AdSessionContext.createJavascriptAdSessionContext(partner, view, null, null)
                // Impression and media events are both owned by JavaScript, and false turns off
                // isolation of verification scripts.
                val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.DEFINED_BY_JAVASCRIPT,
                    ImpressionType.DEFINED_BY_JAVASCRIPT,
                    Owner.JAVASCRIPT,
                    Owner.JAVASCRIPT,
                    false,
                )
                AdSession.createAdSession(adSessionConfiguration, context)
                    .apply { registerAdView(view) }
                    .let { AdSessionHolder(it) }
            } catch (e: Throwable) {
                // Catching Throwable means that errors, not only exceptions, thrown during setup
                // are reported and turned into null instead of propagating.
                Logger.Tag.ADS.report(e, OmidSessionErrorMessage)
                null
            }
        }
}
