/*
 * Builds the end-card page shown after the video ad. It reads an HTML template from the app
 * assets, replaces a placeholder tag with the first end-card companion's creative, fills in the
 * privacy-icon placeholders and loads the result into the video's WebView. The network flag on
 * CrackleRtbMrecVideo decides whether remote URLs or local fallbacks are used. Any failure is
 * logged, and the WebView is not loaded.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.util.Log
import tech.jalvalor.cracklertbsdk.vast.VastConstants

class EndCardHtmlLoader(
    private val video: CrackleRtbMrecVideo,
) {
    fun load() {
        try {
            var htmlStr: String
            val dataString =
                video.resources.assets.open("video_ad_ec.html").bufferedReader()
                    .use { it.readText() }
            htmlStr = dataString

            val companionsList = video.endCardTrackers
            val staticResourceTypes = VastConstants.staticResourceTypes
            var staticResource: String? = null
            var iFrameResource: String

            // Only the first companion is used, and the branches are tried in order. A static
            // image is chosen when its creative type is in staticResourceTypes and its resource is
            // non-empty, otherwise a non-empty iframe resource, otherwise non-empty raw HTML. If
            // none matches, the placeholder tag stays in the page unchanged.
            when {
                staticResourceTypes.contains(companionsList?.getOrNull(0)?.creativeType)
                        && companionsList?.getOrNull(0)?.staticResource != null && companionsList.getOrNull(0)?.staticResource != "" -> {
                    // When offline, the image src falls back to jsTrackerLink instead of the
                    // remote static resource.
                    if (video.isNetworkAvailable.get()) {
                        companionsList?.getOrNull(0)?.staticResource?.let {
                            staticResource = it
                        }
                    } else {
                        staticResource = video.jsTrackerLink
                    }
                    htmlStr = htmlStr.replace(
                        "<CompType id=\"endCardImg\" src=\"END_CARD_IMG\" alt=\"\" />",
                        "<img id=\"endCardImg\" src=\"$staticResource\" alt=\"\" > </img>".trimIndent()
                    )
                }
                companionsList?.getOrNull(0)?.iframeResource != null && companionsList.getOrNull(0)?.iframeResource != "" -> {
                    iFrameResource = companionsList?.getOrNull(0)?.iframeResource.toString()
                    htmlStr = htmlStr.replace(
                        "<CompType id=\"endCardImg\" src=\"END_CARD_IMG\" alt=\"\" />",
                        "<iframe id=\"endCardImg\" src=\"$iFrameResource\" alt=\"\" > </iframe> ".trimIndent()
                    )
                }
                companionsList?.getOrNull(0)?.htmlResource != null && companionsList.getOrNull(0)?.htmlResource != "" -> {
                    iFrameResource = companionsList?.getOrNull(0)?.htmlResource ?: ""
                    htmlStr = htmlStr.replace(
                        "<CompType id=\"endCardImg\" src=\"END_CARD_IMG\" alt=\"\" />",
                        iFrameResource
                    )
                }
            }

            // This runs after the companion is inserted, so every occurrence of mraid.js,
            // including any inside inserted HTML, points at the bundled asset.
            val replaced = htmlStr.replace("mraid.js", "file:///android_asset/mraid.js")
            // When online, the icon uses the first privacy icon's trimmed URL, or an empty string
            // if there is none; when offline, it uses the embedded base64 image.
            htmlStr = if (video.isNetworkAvailable.get()) {
                val privacyImageUrl = video.privacyIcons?.getOrNull(0)?.staticResource?.trim()?.toString() ?: ""
                replaced.replace("PRIVACY_IMG", privacyImageUrl)
            } else {
                replaced.replace("PRIVACY_IMG", video.privacyImageBase64)
            }

            val privacyYPosition = video.privacyIcons?.getOrNull(0)?.yPosition ?: "bottom"
            htmlStr = htmlStr.replace("POS_Y", privacyYPosition.toString())
            val privacyXPosition = video.privacyIcons?.getOrNull(0)?.xPosition ?: "left"
            htmlStr = htmlStr.replace("POS_X", privacyXPosition.toString())
            // Sizes get a px suffix, so a height of 20 becomes 20px; a missing value becomes an
            // empty string.
            val iconHeight = video.privacyIcons?.getOrNull(0)?.height?.let { "${it}px" } ?: ""
            htmlStr = htmlStr.replace("ICON_HEIGHT", iconHeight)
            val iconWidth = video.privacyIcons?.getOrNull(0)?.width?.let { "${it}px" } ?: ""
            htmlStr = htmlStr.replace("ICON_WIDTH", iconWidth)

            // The asset base URL lets relative references resolve against app assets; nothing
            // loads when webView is null.
            video.webView?.loadDataWithBaseURL(
                "file:///android_asset/",
                htmlStr,
                "text/html",
                "UTF-8",
                null
            )
        } catch (e: Throwable) {
            Log.e("EndCardHtmlLoader", "Failed to load end card", e)
        }
    }
}
