/*
 * Prepares an OMID native ad session for an MREC video, then loads the video content with the
 * given payload. A partner is created only when OMID is active. With a partner, the bundled script
 * is read, one verification resource is built per VAST verification entry, and the session
 * configuration and context are stored on the video. Any failure in the OMID part is swallowed and
 * content loading still runs.
 */
package tech.jalvalor.cracklertbsdk.ads

import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.CreativeType
import com.iab.omid.library.crackletech.adsession.ImpressionType
import com.iab.omid.library.crackletech.adsession.Owner
import com.iab.omid.library.crackletech.adsession.Partner
import com.iab.omid.library.crackletech.adsession.VerificationScriptResource
import tech.jalvalor.cracklertbsdk.vast.TrackingUrls
import java.net.URL

internal class OmidSessionSetup(private val video:CrackleRtbMrecVideo, private val payload:String) {

    fun run() {
        try {

            if(Omid.isActive()){
                video.partner = Partner.createPartner("crackletech", "1.5.2")
            }

            // Without a partner, the video's session configuration and context are left unchanged.
            if(video.partner != null) try {

                // Reads the bundled OMID script; null resources or a missing asset throws and skips
                // the rest of the OMID session setup.
                val jsString = video.resources!!.assets.open("cylalix-v1_5_2.js").bufferedReader().use { it.readText() }

                val verificationScriptResourceList : ArrayList<VerificationScriptResource> = ArrayList<VerificationScriptResource>()

                val vastAd = video.vastAd
                val verifications = when {
                    // A null ad or a null verification list yields an empty resource list.
                    vastAd != null -> vastAd.verifications as List<TrackingUrls?>? ?: listOf()
                    else -> listOf()
                }
                for (verification in verifications) {
                    val vendorKey = verification?.vendor
                    val verificationParams = verification?.verificationParameters
                    verificationScriptResourceList.add(when {
                        // Entries missing a vendor or parameters get a resource without
                        // parameters. A null entry's URL is built from the string "null", which
                        // throws and aborts the OMID setup.
                        vendorKey.isNullOrEmpty() || verificationParams.isNullOrEmpty() ->
                            VerificationScriptResource.createVerificationScriptResourceWithoutParameters(URL(verification?.javaScriptResource.toString()))
                        else -> VerificationScriptResource.createVerificationScriptResourceWithParameters(
                            vendorKey, URL(verification?.javaScriptResource.toString()), verificationParams
                        )
                    })
                }

                video.adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.VIDEO, ImpressionType.ONE_PIXEL, Owner.NATIVE, Owner.NATIVE, false)
                video.adSessionContext = AdSessionContext.createNativeAdSessionContext(video.partner, jsString, verificationScriptResourceList, video.mediaUrl, null)

            } catch (_: Throwable) {
            }

            // Runs with or without OMID, including when the OMID session setup threw.
            video.loadAdContent(video.mediaUrl, payload)

        } catch (_: Throwable) {
        }
    }

}
