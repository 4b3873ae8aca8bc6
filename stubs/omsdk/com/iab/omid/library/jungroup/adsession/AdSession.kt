// Stand-in for the Open Measurement SDK's ad session: it records the ad view, its friendly
// obstructions and whether it was started or finished; it measures nothing.
package com.iab.omid.library.jungroup.adsession

import android.view.View
import java.lang.ref.WeakReference

enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }

enum class ImpressionType { DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER }

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

class AdSessionContext(val partner: Partner, val webView: View, val contentUrl: String?, val customReferenceData: String?)

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner
) {
    companion object {
        @JvmStatic
        fun createAdSessionConfiguration(creativeType: CreativeType, impressionType: ImpressionType, impressionOwner: Owner, mediaEventsOwner: Owner) =
            AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner)
    }
}

class FriendlyObstruction(view: View, val purpose: FriendlyObstructionPurpose, val detailedReason: String?) {
    val viewRef = WeakReference(view)
}

interface AdSession {
    fun registerAdView(adView: View)
    fun start()
    fun finish()
    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?)

    /** The short forms the SDK calls: a() finishes, a(view) adds a close-button obstruction. */
    fun a() = finish()
    fun a(view: View) = addFriendlyObstruction(view, FriendlyObstructionPurpose.CLOSE_AD, null)
}

/**
 * Built straight from its constructor, with no check that the SDK was activated, unlike the Open
 * Measurement SDK, whose createAdSession throws IllegalStateException before activation.
 */
class AdSessionImpl(val configuration: AdSessionConfiguration, val context: AdSessionContext) : AdSession {
    var adView: WeakReference<View>? = null
        private set
    var isStarted = false
        private set
    var isFinished = false
        private set
    val obstructions = mutableListOf<FriendlyObstruction>()

    override fun registerAdView(adView: View) {
        if (!isFinished) this.adView = WeakReference(adView)
    }

    override fun start() {
        if (!isFinished) isStarted = true
    }

    override fun finish() {
        isFinished = true
        obstructions.clear()
    }

    override fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?) {
        if (!isFinished && obstructions.none { it.viewRef.get() === view }) obstructions.add(FriendlyObstruction(view, purpose, detailedReason))
    }
}

class AdEvents(val adSession: AdSession)
