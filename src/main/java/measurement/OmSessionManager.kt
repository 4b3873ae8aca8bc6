/*
 * Creates and removes an OM SDK measurement session for a WebView ad, configured from a JSON
 * string given at construction. createSession parses that string, builds the session context and
 * configuration, and stores a new AdSessionImpl in adSession. It then registers the WebView and
 * starts the session. omSession is the same field under another name, which MeasurementScope uses
 * to finish the session. removeObstruction later takes a registered friendly obstruction out of
 * that session's list.
 */
package measurement

import android.view.View
import android.webkit.WebView
import app.imagecache.getOptionalString
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.OmSdk
import com.iab.omid.library.jungroup.adsession.AdSession
import com.iab.omid.library.jungroup.adsession.AdSessionConfiguration
import com.iab.omid.library.jungroup.adsession.AdSessionContext
import com.iab.omid.library.jungroup.adsession.AdSessionImpl
import com.iab.omid.library.jungroup.adsession.CreativeType
import com.iab.omid.library.jungroup.adsession.ImpressionType
import com.iab.omid.library.jungroup.adsession.Owner
import com.iab.omid.library.jungroup.adsession.Partner
import com.iab.omid.library.jungroup.utils.Validator
import org.json.JSONException
import org.json.JSONObject

class OmSessionManager(val omPartner: Partner, val sessionData: String) {

    /**
     * Null until createSession assigns a session.
     */
    var adSession: AdSession? = null

    /** The session under the name the presenters use. */
    var omSession: AdSession?
        get() = adSession
        set(value) { adSession = value }

    fun removeObstruction(friendlyObstruction: View) {
        try {
            val session = adSession
            if (session != null) {
                val sessionImpl = session as AdSessionImpl
                // A finished session's obstruction list is left untouched.
                if (!sessionImpl.isFinished) {
                    // Find the registered obstruction that wraps this view
                    val obstruction = sessionImpl.obstructions.firstOrNull { it.viewRef.get() === friendlyObstruction }
                    if (obstruction != null) {
                        sessionImpl.obstructions.remove(obstruction)
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }

    @Throws(JSONException::class)
    fun createSession(adView: WebView) {
        val sessionJson = JSONObject(sessionData)
        // getBoolean throws JSONException when forVideo is missing, and createSession declares
        // this rather than catching it. For example, {"forVideo":true} gives the JavaScript media
        // owner, while false gives none.
        val forVideo = sessionJson.getBoolean("forVideo")
        val customData = sessionJson.getOptionalString("customData")
        val mediaOwner = if (forVideo) {
            Owner.JAVASCRIPT
        } else {
            Owner.NONE
        }

        try {
            Validator.checkNotNull("Partner is null", omPartner)
            Validator.checkNotNull("WebView is null", adView)

            // Text over 256 characters raises IllegalArgumentException, which the catch below
            // logs, so this call assigns no new session.
            if (customData != null && customData.length > 256) {
                throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
            }

            // Create the ad session context
            val context = AdSessionContext(omPartner, adView, null, customData)
            val config = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.DEFINED_BY_JAVASCRIPT,
                ImpressionType.DEFINED_BY_JAVASCRIPT,
                Owner.JAVASCRIPT,
                mediaOwner
            )
            // This IllegalStateException is not caught by the handler below and propagates to the
            // caller.
            if (!OmSdk.INSTANCE.isActive) {
                throw IllegalStateException("Method called before OM SDK activation")
            }
            // Create the ad session
            adSession = AdSessionImpl(config, context)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error creating or configuring open measurement ad session: ${e.localizedMessage}")
        }
        // Registration and start run after the try block, on whatever session adSession holds at
        // that point.
        adSession?.let {
            it.registerAdView(adView)
            it.start()
        }
    }
}
