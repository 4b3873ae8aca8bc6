// Stand-in for the Open Measurement SDK's ad session under com.iab.omid.library.crackletech, which no
// registry serves: it records the partner, the ad view and the session's start, finish and events;
// it measures nothing.
package com.iab.omid.library.crackletech.adsession

import android.view.View
import java.lang.ref.WeakReference

enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }

enum class ImpressionType { DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String, version: String): Partner {
            require(name.isNotBlank() && version.isNotBlank()) { "Partner name and version are required" }
            return Partner(name, version)
        }
    }
}

class AdSessionContext private constructor(val partner: Partner, val webView: View?, val contentUrl: String?, val customReferenceData: String?) {
    /** The OM script and the verification scripts of a native (non web-view) session. */
    var omidJsScriptContent: String? = null
        private set
    var verificationScriptResources: List<VerificationScriptResource> = emptyList()
        private set

    companion object {
        @JvmStatic
        fun createHtmlAdSessionContext(partner: Partner, webView: View?, contentUrl: String?, customReferenceData: String?) =
            AdSessionContext(partner, webView, contentUrl, customReferenceData)

        @JvmStatic
        fun createNativeAdSessionContext(partner: Partner?, omidJsScriptContent: String, verificationScriptResources: List<VerificationScriptResource>,
                                         contentUrl: String?, customReferenceData: String?) =
            AdSessionContext(requireNotNull(partner) { "Partner is null" }, null, contentUrl, customReferenceData).also {
                require(omidJsScriptContent.isNotBlank()) { "OM SDK JS script content is empty" }
                it.omidJsScriptContent = omidJsScriptContent
                it.verificationScriptResources = verificationScriptResources.toList()
            }
    }
}

/** A verification vendor's script, with its vendor key and parameters when it has them. */
class VerificationScriptResource private constructor(val vendorKey: String?, val resourceUrl: java.net.URL, val verificationParameters: String?) {
    companion object {
        @JvmStatic
        fun createVerificationScriptResourceWithParameters(vendorKey: String, resourceUrl: java.net.URL, verificationParameters: String) =
            VerificationScriptResource(vendorKey, resourceUrl, verificationParameters)

        @JvmStatic
        fun createVerificationScriptResourceWithoutParameters(resourceUrl: java.net.URL) = VerificationScriptResource(null, resourceUrl, null)
    }
}

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean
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

    fun registerAdView(adView: View?) {
        if (!isFinished && adView != null) this.adView = WeakReference(adView)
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
         * Measurement SDK, whose createAdSession throws IllegalStateException before activation.
         */
        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext) = AdSession(configuration, context)
    }
}

/** The session's loaded and impression events, in the order they were sent. */
class AdEvents private constructor(val adSession: AdSession) {
    val events = mutableListOf<String>()

    fun loaded() {
        check(adSession.isStarted) { "AdSession is not started" }
        events.add("loaded")
    }

    fun loaded(vastProperties: com.iab.omid.library.crackletech.adsession.media.VastProperties) {
        check(adSession.isStarted) { "AdSession is not started" }
        events.add("loaded $vastProperties")
    }

    fun impressionOccurred() {
        check(adSession.isStarted && !adSession.isFinished) { "AdSession is not active" }
        events.add("impression")
    }

    companion object {
        /**
         * Any number of AdEvents may be made for one session in this stub, while the Open
         * Measurement SDK throws IllegalStateException when the session already has its AdEvents.
         */
        @JvmStatic
        fun createAdEvents(adSession: AdSession?): AdEvents = AdEvents(requireNotNull(adSession) { "AdSession is null" })
    }
}
