/*
 * Builds and shows the end card once the video is over. It shows the close button, reads the HTML
 * template from app assets and swaps a placeholder tag for an image, iframe or raw HTML end card.
 * It then points mraid.js at the bundled asset, fills in the privacy icon and loads the result
 * into the video's WebView. Any failure ends the activity through video.finish(), as does an image
 * end card that has no local file while the video isn't cached.
 */
package tech.jalvalor.cracklertbsdk.vast

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the suspend function type lets an instance be handed to a coroutine builder as its
 * block, and the view calls in load need the UI thread.
 */
class EndCardLoader(private val closeButton: ImageView, private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener { onCloseClick(video, it) }

            val html = video.assets.open("video_ad_ec.html")
                .bufferedReader().use { it.readText() }

            // Picks the first usable source: an image (a known image MIME type plus a static URL),
            // then an iframe URL, then inline HTML; with none of these, the template keeps its
            // placeholder.
            val htmlWithEndCard = if (video.endCardMimeType != "" && VastConstants.imageMimeTypes.contains(video.endCardMimeType) && video.endCardStaticUrl != "") {
                html.replace(
                    """<CompType id="endCardImg" src="END_CARD_IMG" alt="" />""",
                    """<img id="endCardImg" src="${
                        if (video.localEndCardUrl != "") {
                            video.localEndCardUrl
                        } else if (video.videoCached.get()) {
                            video.endCardStaticUrl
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

            val htmlWithMraid = htmlWithEndCard.replace("mraid.js", "file:///android_asset/mraid.js")

            val endCardHTML = if (video.videoCached.get()) {
                htmlWithMraid.replace("PRIVACY_IMG", video.iconResourceUrl)
            } else {
                htmlWithMraid.replace("PRIVACY_IMG", video.localIconUrl)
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
        /**
         * Hands the listener the collected events with closeLinear last, and gives the video a
         * fresh list so that later events don't land in the delivered one.
         */
        fun onCloseClick(video: ShowFullScreenVideo, view: View) {
            video.trackingEvents.add(Pair(System.currentTimeMillis(), "closeLinear"))
            val events = video.trackingEvents
            video.trackingEvents = ArrayList()

            ShowFullScreenVideo.adListener?.onAdClosed(events)
            video.finish()
        }
    }
}
