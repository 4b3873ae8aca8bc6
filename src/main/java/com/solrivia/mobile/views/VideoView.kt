/*
 * loadAd takes the MediaFile and ClickThrough texts out of the bid's VAST markup using vastValue.
 * It then fills this layout with a platform VideoView playing that media and starts playback at
 * once. A missing media file is reported through onLoadFailed, and then nothing is added.
 * setVideoPlayerClick decides whether a tap opens the click-through; destroy stops playback and
 * empties the layout.
 */
package com.solrivia.mobile.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration
import com.solrivia.mobile.legacy.rendering.bidding.data.bid.BidResponse

/**
 * Plays a VAST creative's media file in place; a click opens its click-through URL.
 */
class VideoView(context: Context, private val adUnitConfiguration: AdUnitConfiguration) : FrameLayout(context) {
    private var onDisplayed: (() -> Unit)? = null
    private var onLoadFailed: ((String) -> Unit)? = null
    private var onClickThroughOpened: (() -> Unit)? = null
    private var onClickThroughClosed: (() -> Unit)? = null
    private var player: android.widget.VideoView? = null
    private var playerClickEnabled = true

    fun setOnDisplayed(listener: () -> Unit) { onDisplayed = listener }
    fun setOnLoadFailed(listener: (String) -> Unit) { onLoadFailed = listener }
    fun setOnClickThroughOpened(listener: () -> Unit) { onClickThroughOpened = listener }
    fun setOnClickThroughClosed(listener: () -> Unit) { onClickThroughClosed = listener }

    fun setVideoPlayerClick(enabled: Boolean) {
        playerClickEnabled = enabled
        // The click listener checks isClickable, so turning clicks off after loading also stops
        // taps from opening the link.
        isClickable = enabled
    }

    fun loadAd(adUnitConfiguration: AdUnitConfiguration, response: BidResponse) {
        val vast = response.adm.orEmpty()
        val media = vastValue(vast, "MediaFile")
        if (media == null) {
            onLoadFailed?.invoke("The VAST creative has no media file")
            return
        }
        val clickThrough = vastValue(vast, "ClickThrough")
        val videoView = android.widget.VideoView(context)
        videoView.setVideoURI(Uri.parse(media))
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (clickThrough != null) setOnClickListener {
            if (isClickable) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                onClickThroughOpened?.invoke()
            }
        }
        // setOnClickListener makes a view clickable, so this line restores the setting chosen
        // through setVideoPlayerClick.
        if (clickThrough != null) isClickable = playerClickEnabled
        player = videoView
        videoView.start()
        // This fires right after start is called, not when the first frame appears.
        onDisplayed?.invoke()
    }

    fun destroy() {
        player?.stopPlayback()
        player = null
        removeAllViews()
    }

    /**
     * The \b after the tag name keeps <MediaFiles> from matching as MediaFile, and the lazy group
     * stops at the first closing tag, so <MediaFile type="video/mp4"><![CDATA[ v.mp4
     * ]]></MediaFile> gives "v.mp4"; blank text inside the element also gives null.
     */
    companion object {
        /** The text of a VAST element, CDATA unwrapped; null when the element is absent. */
        internal fun vastValue(vast: String, tag: String): String? =
            Regex("<$tag\\b[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:]]>)?\\s*</$tag>", RegexOption.DOT_MATCHES_ALL)
                .find(vast)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }
    }
}
