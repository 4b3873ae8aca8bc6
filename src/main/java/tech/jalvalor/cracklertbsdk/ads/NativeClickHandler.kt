package tech.jalvalor.cracklertbsdk.ads

import android.view.View
import androidx.annotation.Keep
import tech.jalvalor.cracklertbsdk.core.domain.native_.NativeAdData

/** A loaded native ad as the app renders it: its assets, its media view, and its click-through. */
@Keep
class NativeClickHandler(private val nativeAd: CrackleRtbNative) {
    val assets: NativeAdData get() = nativeAd.nativeData

    /** The media: the image's web view, or the video's MREC player. */
    val mediaView: View? get() = if (nativeAd.isVideo.get()) nativeAd.mrecVideo else nativeAd.bannerWebView

    /** The app's views that open the ad's link (the privacy icon opens its privacy page). */
    fun registerViews(cta: View?, title: View?, media: View?, privacyIcon: View?) {
        cta?.let { nativeAd.registerCTAView(it) }
        title?.let { nativeAd.registerTitleView(it) }
        media?.let { nativeAd.registerMediaView(it) }
        privacyIcon?.let { nativeAd.registerPrivacyIconView(it) }
    }
}
