package tech.jalvalor.cracklertbsdk.data

import androidx.annotation.Keep
import tech.jalvalor.cracklertbsdk.ads.NativeClickHandler

/** What a loaded native ad hands its listener: the ad's assets and views ([nativeAd]) and the bid's price. */
@Keep
data class AdDataNative(
    val nativeAd: NativeClickHandler,
    val cpm: Double,
)
