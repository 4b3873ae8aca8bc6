/*
 * Builds a download-type ad from an ad content record and passes everything else on to AdData3.
 * The impression, click and tracking URL lists are formed by merging the content's own lists with
 * optional extra ones. The content's entries come first, and null extras add nothing. Two cached
 * files, one for the main download and one for the icon, are built lazily from URLs in the content
 * and placed in runtimeDir.
 */
package ads.model

import android.webkit.URLUtil
import ads.cache.ImageCachedFile
import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.MacroReplacer
import com.opera.ads.o.AdSession
import cylalix.AdAsset

/**
 * Download ad specification, holding ad content data specific for this type.
 */
class DownloadAd(
    session: AdSession? = null,
    requestInfo: AdRequestInfo,
    requestId: String,
    auctionId: String?,
    bidId: String,
    impId: String,
    placementId: String?,
    priority: Int,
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
    extraImpressionTrackers: List<String>?,
    extraClickTrackers: List<String>?,
    extraTrackingUrls: List<String>?,
    creativeUrl: String? = null,
    videoUrl: String? = null,
    mediaUrl: String? = null,
    markup: String? = null,
    auctionMacros: MacroReplacer,
    val adm: AdModels.AdContent,
) : AdData3(
    session,
    priority,
    requestInfo,
    requestId,
    auctionId,
    bidId,
    impId,
    placementId,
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
    adm.impressionTrackers + (extraImpressionTrackers ?: emptyList()),
    adm.clickTrackers + (extraClickTrackers ?: emptyList()),
    adm.trackingUrls + (extraTrackingUrls ?: emptyList()),
    creativeUrl,
    videoUrl,
    mediaUrl,
    markup,
    auctionMacros
) {
    /**
     * Null when the content has no download URL. Otherwise it is created once, on first read, and
     * runtimeDir is read at that moment, so it must be ready before any caller touches this
     * property.
     */
    val mainDownload by lazy {
        adm.downloadUrl?.let { url ->
            val fileName = URLUtil.guessFileName(url, null, null) ?: "download.main"
            // The file is kept in the ad's runtime directory, named from the URL, or from the fallback name if
            // none can be guessed.
            ImageCachedFile(fileName, url, dir = runtimeDir)
        }
    }
    /**
     * Follows the same pattern as mainDownload, but uses the icon URL and its own fallback file
     * name.
     */
    val iconDownload by lazy {
        adm.iconUrl?.let { url ->
            val fileName = URLUtil.guessFileName(url, null, null) ?: "download.ico"
            ImageCachedFile(fileName, url, dir = runtimeDir)
        }
    }
}
