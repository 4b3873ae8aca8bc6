package ads.model

import ads.AdFormat
import ads.cache.CachedFile
import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.MacroReplacer
import ads.util.DeviceInfo
import com.opera.ads.session.AdSession2
import cylalix.AdAsset
import org.json.JSONObject

class HtmlAdTemplate(
    session: AdSession2? = null,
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
    session = session,
    timeoutSeconds = timeoutSeconds,
    requestInfo = requestInfo,
    requestId = requestId,
    placementId = placementId,
    bidId = bidId,
    impId = impId,
    network = network,
    adId = adId,
    creativeId = creativeId,
    price = price,
    currency = currency,
    adType = adType,
    width = width,
    height = height,
    deepLink = deepLink,
    fallbackUrl = fallbackUrl,
    asset = asset,
    clickTrackers = clickTrackers,
    impressionTrackers = impressionTrackers,
    trackingUrls = trackingUrls,
    mediaUrl = mediaUrl,
    videoUrl = videoUrl,
    vastXml = vastXml,
    placementName = placementName,
    auctionMacros = auctionMacros
) {
    // Runs at construction, so an exception from validate() prevents the template from being
    // created.
    init {
        requestInfo.format().validate()
    }

    // Created on first access and then reused for the lifetime of this instance.
    val indexPage: CachedFile by lazy {
        CachedFile("index.html", templateConfig.indexUrl, runtimeDir)
    }

    // Returns the template JSON as a string, or null if any step fails.
    fun buildPayload(
        viewWidth: Int,
        viewHeight: Int,
        statusBarHeight: Int? = null,
        connectionType: String,
        vpn: Boolean,
    ): String? {
        // Any exception becomes null, including an unsupported format, a null adSize() hitting !!,
        // or a JSON error.
        return runCatching {
            // Formats other than these five throw, so the payload is null.
            val adType = when (sourceType.adFormat()) {
                AdFormat.BANNER -> "banner"
                AdFormat.INTERSTITIAL -> "interstitial"
                AdFormat.REWARDED -> "rewarded"
                AdFormat.REWARDED_INTERSTITIAL -> "rewardedInterstitial"
                AdFormat.APP_OPEN -> "appOpen"
                else -> error("Unsupported template type for ad format ${sourceType.adFormat()}")
            }

            // Keeps only language and country and drops any variant, so en_US gives "en-US".
            val locale = java.util.Locale.getDefault().let {
                java.util.Locale(it.language, it.country).toLanguageTag()
            }

            // Keeps three states so that an unset value stays distinct from false.
            val mute = when (sourceType.muted()) {
                null -> "unset"
                true -> "yes"
                false -> "no"
            }

            // Keys put below replace matching keys from templateSettings.
            val json = JSONObject(templateConfig.templateSettings)
                .put("adm", admHtml)
                .put("width", sourceType.adSize()!!.width)
                .put("height", sourceType.adSize()!!.height)
                .put("sdkVersion", "2.8.1")
                .put("locale", locale)
                .put("templateType", adType)
                .put("privacyUrl", mediaUrl)
                .put("adChoiceUrl", videoUrl)
                .put("w", viewWidth)
                .put("h", viewHeight)
                .put("connectionType", connectionType)
                .put("vpn", vpn)
                .put("manufacturer", DeviceInfo.instance.manufacturer)
                .put("model", DeviceInfo.instance.model)
                .put("os", DeviceInfo.instance.osName)
                .put("muted", mute)

            // org.json's put with a null value removes the key, so a null width or height is left
            // out.
            json.put("adWidth", width)
            json.put("adHeight", height)

            // The parameter shadows the property, so only the argument decides whether this key is
            // written.
            statusBarHeight?.let { json.put("statusBarHeight", it) }

            json.toString()
        }.getOrNull()
    }
}
