package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Starts a load on [loader] for the received ad unit info, keyed by the current time. */
class LoadAdAction(
    private val loader: CrackleAdLoader,
    private val onSuccess: (Any?) -> Unit,
    private val onFail: (Any?) -> Unit
) : (AdUnitInfo) -> Unit {

    override fun invoke(adInfo: AdUnitInfo) {
        loader.loadAd(
            onSuccess = onSuccess,
            onFail = onFail,
            adInfo = adInfo,
            adUnitId = System.currentTimeMillis().toString()
        )
    }
}
