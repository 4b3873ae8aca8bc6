package tech.jalvalor.core_sdk.listener

import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd

/** Banner and native ad events of the public views, with the loaded ad's price and size. */
@Keep
interface CrackleNewAdViewAdListener {
    fun onAdLoaded(crackleAd: CrackleAd)
    fun onAdFailedToLoad(adsError: AdsError)
    fun onAdImpression()
    fun onAdClicked()
    /** The ad's overlay closed (the s3 adapter ZZS23 tells it; the public view listener has no such event). */
    fun onAdClosed() {}
}
