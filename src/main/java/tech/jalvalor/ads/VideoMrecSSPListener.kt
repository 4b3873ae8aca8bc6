package tech.jalvalor.ads

import android.widget.FrameLayout
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError

/**
 * What an optional video MREC adapter (VideoMrecSSPInterface.loadVideo) reports back to ZZS13.
 */
@Keep
interface VideoMrecSSPListener {
    fun onAdLoaded(layout: FrameLayout?, videoMrecAd: Any)

    fun onAdLoadFailed(adsError: AdsError)

    fun onAdClicked()

    fun onAdImpression()
}
