package tech.jalvalor.cracklertbsdk.vast

import android.view.View
import android.widget.ImageView

class EndCardLoader(private val closeButton: ImageView, private val video: ShowFullScreenVideo) {
    suspend fun load() {
        try {
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener { onCloseClick(video, it) }

            val html = video.assets.open("video_ad_ec.html")
                .bufferedReader().use { it.readText() }

            val h2 = if (video.endCardType != "" && VastConstants.imageTypes.contains(video.endCardType) && video.endCardImageUrl != "") {
                html.replace(
                    """<CompType id="endCardImg" src="END_CARD_IMG" alt="" />""",
                    """<img id="endCardImg" src="${
                        if (video.preferredEndCardImage != "") {
                            video.preferredEndCardImage
                        } else if (video.videoCached.get()) {
                            video.endCardImageUrl
                        } else {
                            video.finish()
                            return
                        }
                    }" alt="" > </img>""".trimIndent()
                )
            } else if (video.endCardIframeUrl != "") {
                html.replace(
                    """<CompType id="endCardImg" src="END_CARD_IMG" alt="" />""",
                    """<iframe id="endCardImg" src="${video.endCardIframeUrl}" alt="" > </iframe> """.trimIndent()
                )
            } else if (video.endCardHtml != "") {
                html.replace(
                    """<CompType id="endCardImg" src="END_CARD_IMG" alt="" />""",
                    video.endCardHtml
                )
            } else {
                html
            }

            val h3 = h2.replace("mraid.js", "file:///android_asset/mraid.js")

            val endCardHTML = if (video.videoCached.get()) {
                h3.replace("PRIVACY_IMG", video.privacyImage)
            } else {
                h3.replace("PRIVACY_IMG", video.fallbackPrivacyImage)
            }

            video.webView?.loadDataWithBaseURL(
                "file:///android_asset/",
                endCardHTML,
                "text/html",
                "UTF-8",
                null
            )
        } catch (_: Throwable) {
            video.finish()
        }
    }
    companion object {
        fun onCloseClick(video: ShowFullScreenVideo, view: View) {
            video.trackingEvents.add(Pair(System.currentTimeMillis(), "closeLinear"))
            video.trackingEvents = ArrayList()

            ShowFullScreenVideo.adListener?.onAdClosed(video.trackingEvents)
            video.finish()
        }
    }
}
