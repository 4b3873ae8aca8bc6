// Stand-in for the Open Measurement SDK's ad session (package com.iab.omid.library.mygames), which
// no registry serves: it records the partner, the ad view and whether the session runs; it
// measures nothing.
package com.iab.omid.library.mygames.adsession

import android.view.View
import android.webkit.WebView
import java.lang.ref.WeakReference

enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }

enum class ImpressionType { DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String, version: String): Partner {
            require(name.isNotBlank() && version.isNotBlank()) { "Name and version are required" }
            return Partner(name, version)
        }
    }
}

class AdSessionContext private constructor(val partner: Partner, val webView: WebView, val contentUrl: String?, val customReferenceData: String?) {
    companion object {
        @JvmStatic
        fun createJavascriptAdSessionContext(partner: Partner, webView: WebView, contentUrl: String?, customReferenceData: String?) =
            AdSessionContext(partner, webView, contentUrl, customReferenceData)
    }
}

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean,
) {
    companion object {
        @JvmStatic
        fun createAdSessionConfiguration(creativeType: CreativeType, impressionType: ImpressionType, impressionOwner: Owner, mediaEventsOwner: Owner, isolateVerificationScripts: Boolean) =
            AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts)
    }
}

class AdSession private constructor(val configuration: AdSessionConfiguration, val context: AdSessionContext) {
    var adView: WeakReference<View>? = null
        private set
    var isStarted = false
        private set
    var isFinished = false
        private set

    fun registerAdView(adView: View) {
        if (!isFinished) this.adView = WeakReference(adView)
    }

    fun start() {
        if (!isFinished) isStarted = true
    }

    fun finish() {
        isFinished = true
    }

    companion object {
        /**
         * Creates a session whether or not Omid.activate has run in this stub, unlike the Open
         * Measurement SDK, which throws IllegalStateException before activation.
         */
        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext) = AdSession(configuration, context)
    }
}
