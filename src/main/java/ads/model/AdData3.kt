/*
 * Describes one ad returned from a request, along with its runtime state: a resources directory
 * assigned after construction and a playability check. isPlayable is true when durationValid is
 * exactly false, or when the session's hasElapsed returns true for timeoutSeconds converted to
 * milliseconds.
 */
package ads.model

import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.MacroReplacer
import ads.util.DefaultAdSession
import com.opera.ads.AdBid
import com.opera.ads.o.AdSession
import java.io.File
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import cylalix.AdAsset

abstract class AdData3(
    adSession: AdSession?,
    // ad expiration
    val timeoutSeconds: Int,
    // general info
    val sourceType: AdRequestInfo,
    val placementId: String,
    val adUnitId: String?,
    val creativeId: String?,
    val campaignId: String?,
    val impressionUrl: String?,
    val clickUrl: String?,
    val title: String,
    val price: Double?,
    val currency: String?,
    val adType: AdType2,
    val width: Int?,
    val height: Int?,
    val markup: String?,
    val creativeUrl: String?,
    val assetBundle: AdAsset?,
    val trackingUrls: List<String>?,
    val clickTrackers: List<String>?,
    val impressionTrackers: List<String>?,
    val videoUrl: String?,
    val mediaUrl: String?,
    val vastXml: String?,
    // placement data
    val placementName: String?,
    val adSettings: MacroReplacer?,
) {
// INNER INFO

    internal val bid = object : AdBid {

    }

    /**
     * Ads resources
     */
    lateinit var runtimeDir: File

// VALIDATION

    /**
     * When false, [isPlayable] skips the timeout check.
     */
    var durationValid: Boolean? = null
    /**
     * A null session falls back to a DefaultAdSession, so the check below always has an object to
     * ask.
     */
    private val durationValidator: AdSession = adSession ?: DefaultAdSession()

    /**
     * For example, timeoutSeconds 30 passes 30000 to hasElapsed; a durationValid of null or true
     * leaves the result to the session.
     */
    val isPlayable: Boolean
        get() = durationValid == false ||
            durationValidator.hasElapsed(timeoutSeconds.toDuration(DurationUnit.SECONDS).inWholeMilliseconds)
}
