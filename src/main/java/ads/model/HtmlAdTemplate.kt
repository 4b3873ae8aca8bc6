/*
 * Carries an HTML ad bid and hands its common fields to AdData3, with null tracker URLs dropped
 * from each list. It also builds a JSON payload for a template page. The page is a lazily created
 * CachedFile named index.html. buildPayload merges the markup, ad size, view size and device
 * details into the template settings and returns the JSON text. It returns null if any step fails.
 */
package ads.model

import ads.AdFormat
import ads.cache.CachedFile
import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.MacroReplacer
import ads.util.DeviceInfo
import ads.model.AdData.RewardedExt
import ads.model.AdData.TemplateConfig
import com.opera.ads.o.AdSession
import cylalix.AdAsset
import org.json.JSONObject

class HtmlAdTemplate(
    session: AdSession? = null,
    requestInfo: AdRequestInfo,
    requestId: String,
    placementId: String?,
    bidId: String,
    impId: String,
    network: String?,
    timeoutSeconds: Int,
    adId: String = "",
    creativeId: String = "",
    price: Double? = null,
    currency: String = "",
    adType: AdType2,
    width: Int?,
    height: Int?,
    deepLink: String,
    fallbackUrl: String,
    asset: AdAsset? = null,
    val assets: List<Any?>?,
    clickTrackers: List<String?>?,
    impressionTrackers: List<String?>?,
    trackingUrls: List<String?>?,
    mediaUrl: String? = null,
    videoUrl: String? = null,
    vastXml: String? = null,
    placementName: String? = null,
    auctionMacros: MacroReplacer,
    private val admHtml: String,
    val templateConfig: TemplateConfig,
    val renderConfig: RewardedExt? = null,
    val statusBarHeight: Int? = null,
) : AdData3(
    session,
    timeoutSeconds,
    requestInfo,
    requestId,
    placementId,
    bidId,
    impId,
    network,
    adId,
    creativeId,
    price,
    currency,
    adType,
    width,
    height,
    deepLink,
    fallbackUrl,
    asset,
    clickTrackers?.filterNotNull(),
    impressionTrackers?.filterNotNull(),
    trackingUrls?.filterNotNull(),
    mediaUrl,
    videoUrl,
    vastXml,
    placementName,
    auctionMacros
) {
    /**
     * Checks the request's auction type once, at construction, before the page or any payload is
     * used.
     */
    init {
        requestInfo.auctionType.validate()
    }

    /**
     * Built on first access and reused afterwards; runtimeDir comes from AdData3.
     */
    val indexPage: CachedFile by lazy {
        CachedFile("index.html", templateConfig.indexUrl, runtimeDir)
    }

    /**
     * viewWidth and viewHeight are written as w and h, apart from the ad size's width and height.
     */
    fun buildPayload(
        viewWidth: Int,
        viewHeight: Int,
        statusBarHeight: Int? = null,
        connectionType: Int,
        vpn: Boolean,
    ): String? {
        // Any exception below, such as an unsupported format or a null adSize, makes the method
        // return null instead of throwing.
        return runCatching {
            val adType = when (sourceType.adFormat) {
                AdFormat.BANNER -> "banner"
                AdFormat.INTERSTITIAL -> "interstitial"
                AdFormat.REWARDED -> "rewarded"
                AdFormat.REWARDED_INTERSTITIAL -> "rewardedInterstitial"
                AdFormat.APP_OPEN -> "appOpen"
                else -> error("Unsupported template type for ad format ${sourceType.adFormat}")
            }

            // Rebuilt from language and country only, so any variant is dropped and the tag reads
            // like en-US.
            val locale = java.util.Locale.getDefault().let {
                java.util.Locale(it.language, it.country).toLanguageTag()
            }

            // A null setting maps to unset, so all three states reach the template.
            val mute = when (sourceType.muted) {
                null -> "unset"
                true -> "yes"
                false -> "no"
            }

            // Starts from the template settings, and each put replaces any key of the same name
            // there.
            val json = JSONObject(templateConfig.templateSettings)
                .put("adm", admHtml)
                .put("width", sourceType.adSize!!.width)
                .put("height", sourceType.adSize!!.height)
                .put("sdkVersion", "2.8.1")
                .put("locale", locale)
                .put("templateType", adType)
                .put("privacyUrl", mediaUrl)
                .put("adChoiceUrl", videoUrl)
                .put("w", viewWidth)
                .put("h", viewHeight)
                .put("connectionType", connectionType)
                .put("vpn", vpn)
                .put("manufacturer", DeviceInfo.manufacturer)
                .put("model", DeviceInfo.model)
                .put("os", DeviceInfo.osName)
                .put("muted", mute)

            // These are the ad's own width and height; with org.json, a null value removes the key
            // rather than writing null.
            json.put("adWidth", width)
            json.put("adHeight", height)

            // Uses the parameter, not the property of the same name; a null value leaves the key
            // out.
            statusBarHeight?.let { json.put("statusBarHeight", it) }

            json.toString()
        }.getOrNull()
    }
}
