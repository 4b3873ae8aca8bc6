/*
 * Sets up open measurement for the video before its HTML is loaded. When the measurement SDK is
 * active, it registers a partner. It then builds verification resources from three index-aligned
 * lists, a video session configuration and a native session context, and stores both on the video.
 * The video HTML is loaded afterwards whether or not a session was set up. Any exception sends
 * error 900 with the stack trace to the listener and ends the activity.
 */
package tech.jalvalor.cracklertbsdk.vast

import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.CreativeType
import com.iab.omid.library.crackletech.adsession.ImpressionType
import com.iab.omid.library.crackletech.adsession.Owner
import com.iab.omid.library.crackletech.adsession.Partner
import com.iab.omid.library.crackletech.adsession.VerificationScriptResource
import java.net.URL
import kotlinx.coroutines.CoroutineScope

class OmidSessionInitializer(
    private val video: ShowFullScreenVideo,
    private val verificationUrls: ArrayList<String?>,
    private val vendorKeys: ArrayList<String?>,
    private val verificationParams: ArrayList<String?>,
    private val customReferenceData: String,
    private val eventData: String
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = initialize()

    suspend fun initialize() {
        try {
            if (Omid.isActive()) {
                video.partner = Partner.createPartner("crackletech", "1.5.2")
            }

            // The partner is only assigned when the SDK is active; otherwise any value already on
            // the video decides this branch.
            if (video.partner != null) {
                val cylalixText = video.assets.open("cylalix-v1_5_2.js")
                    .bufferedReader().use { it.readText() }
                val vendors: ArrayList<VerificationScriptResource> = ArrayList()

                // The verification URLs drive the loop. Keys and params are read with getOrNull,
                // so shorter lists yield null, and an empty key or params falls back to a resource
                // without parameters. Null URLs are skipped, while a malformed one makes URL()
                // throw and lands in the catch below.
                for (i in verificationUrls.indices) {
                    val key = vendorKeys.getOrNull(i)
                    val url = verificationUrls[i]
                    val params = verificationParams.getOrNull(i)

                    val vendor: VerificationScriptResource =
                        if (key.isNullOrEmpty() || params.isNullOrEmpty()) {
                            if (url == null) continue
                            VerificationScriptResource.createVerificationScriptResourceWithoutParameters(URL(url))
                        } else {
                            if (url == null) continue
                            VerificationScriptResource.createVerificationScriptResourceWithParameters(key, URL(url), params)
                        }
                    vendors.add(vendor)
                }

                val creativeType = CreativeType.VIDEO
                val impressionType = ImpressionType.ONE_PIXEL
                val owner = Owner.NATIVE
                val isolateVerificationScripts = false
                // The native owner is passed for both impression and media events, and
                // verification scripts are not isolated.
                val adSessionConfig = AdSessionConfiguration.createAdSessionConfiguration(
                    creativeType,
                    impressionType,
                    owner,
                    owner,
                    isolateVerificationScripts
                )
                video.adSessionConfiguration = adSessionConfig

                val customRefData = null

                val adSessionContext = AdSessionContext.createNativeAdSessionContext(
                    video.partner,
                    cylalixText,
                    vendors,
                    customReferenceData,
                    customRefData
                )

                video.adSessionContext = adSessionContext
            }
            video.loadVideoHtml(customReferenceData, eventData)
        } catch (e: Throwable) {
            val stackTrace = e.stackTrace.joinToString("\n")
            ShowFullScreenVideo.adListener?.onAdError(900, e.message+"\n$stackTrace")
            video.finish()
        }
    }
}
