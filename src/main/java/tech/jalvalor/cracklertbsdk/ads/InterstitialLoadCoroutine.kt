/*
 * Runs one interstitial load. It builds a bid request, decodes the returned JSON array of bid
 * responses and keeps the first one on the ad, then hands that response's markup to the VAST or
 * HTML loader. Any extra responses go to AdCacheManager, and optional params update the cache
 * expiry and the saved settings. If the rendering controls carry is_default_config "true", the
 * controls string is then stored in the app's DataStore. A missing response or markup reports
 * NO_FILL, a thrown error reports INTERNAL_ERROR, and a failed DataStore write is ignored.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.content.Context

import androidx.datastore.preferences.core.edit

import kotlinx.serialization.builtins.ListSerializer

import org.json.JSONObject

import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCode
import tech.jalvalor.cracklertbsdk.dataStore
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

class InterstitialLoadCoroutine(private val context: Context, private val ad : CrackleRtbInterstitialAd, private val price : Double) {

    /**
     * DataStore edit is a suspending call, so invoke has to run inside a coroutine.
     */
    suspend fun invoke() {
        try {
            val bootStates =
                BidRequestManager.generateBidRequest(context, ad.adUnitId, price, AdType.INTERSTITIAL, null, ad.networkDetails)
            // Null data means there was no bid, so NO_FILL is reported and the load ends before
            // the ad is changed.
            val data = bootStates.data ?: run {
                ad.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, ad.coreConfigParams)
                return
            }
            try {
                val rawAdList = ApiRequests.defaultJson.decodeFromString(
                    ListSerializer(BidResponse.serializer()), data
                )
                // An empty list throws at this index, which the catch below reports as
                // INTERNAL_ERROR.
                ad.bidResponse = rawAdList[0]
                ad.coreConfigParams = ad.bidResponse?.coreConfigParams
                // This string is parsed again as JSON further down, to decide whether it should be
                // persisted.
                val controlsJSON =
                    ad.bidResponse?.renderingParams?.toString() ?: VastDefaults.CONTROLS_JSON
                ad.controlsJson = controlsJSON

                // When adm is null, the elvis at the end reports NO_FILL, but caching, expiry and
                // settings below still run.
                ad.bidResponse?.adm?.let {
                    ad.adm = it
                    // This is a global switch: only logEnabled == 1 turns logging on, and a null
                    // or any other value turns it off.
                    BidRequestManager.enabled.set(
                        ad.bidResponse?.logEnabled == 1
                    )
                    ad.demandPartner = ad.bidResponse?.demandPartner ?: ""
                    ad.impressionId = AdCacheManager.extractImpressionId(ad.bidResponse?.impressionTracker ?: "")
                    ad.privacyIconDisplay =
                        ad.bidResponse?.privacyIconDisplay ?: false
                    // A non-null creativeType decides the path: exactly "VAST" loads VAST and
                    // anything else loads HTML. Only when the type is null does the markup prefix
                    // decide. For example, "<?xml ..." loads VAST and "<div>" loads HTML, and
                    // because the prefix check is case-sensitive, leading whitespace also sends
                    // the markup to HTML.
                    ad.bidResponse?.creativeType?.let { type ->
                        if (type == "VAST") {
                            ad.isVast.set(true)
                            ad.loadVastAd()

                        } else {
                            ad.isVast.set(false)
                            ad.loadHtmlAd()
                        }
                    } ?: if (it.startsWith("<VAST") || it.startsWith("<?xml")) {
                        ad.isVast.set(true)
                        ad.loadVastAd()

                    } else {
                        ad.isVast.set(false)
                        ad.loadHtmlAd()

                    }
                } ?: ad.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, ad.coreConfigParams)

                // The whole list, first entry included, is passed on only when the server returned
                // more than one response.
                if (rawAdList.size > 1) {
                    AdCacheManager.cacheBidResponses(rawAdList, AdType.INTERSTITIAL)
                }
                ad.bidResponse?.optParams?.let {
                    AdCacheManager.updateCacheExpiry(context, it, AdType.INTERSTITIAL)
                }
                ad.bidResponse?.vastParams?.let {
                    AdCacheManager.saveSettings(context, it)
                }

            } catch (ex: Throwable) {
                // Any failure in decoding, loading or caching ends here and returns before the
                // default-config step.
                BidRequestManager.logError(
                    ad.impressionId,
                    "Sdk Ver: 2.2.31.1 Unknown Error Intl Time is : ${System.currentTimeMillis()}Adm is ${ad.adm}Error Is: ${ex.message}",
                    ad.demandPartner
                )
                ad.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, ad.coreConfigParams)
                return
            }
            try {

                val controls = ad.controlsJson
                val jsonObject = JSONObject(controls)
                // optString returns "" for a missing key and turns a boolean into text, so both
                // true and "true" lead to storing the controls.
                val isDefaultConfig = jsonObject.optString("is_default_config")
                if (isDefaultConfig != "true") {
                    return
                } else {
                    // Without an app context, nothing is stored.
                    val contx = ad.appContext ?: return
                    val dataStore = contx.dataStore
                    dataStore?.edit {
                        it[booleanKey] = controls
                    }
                }

            } catch (ex: Throwable) {
                // Storing the default config is best effort.
            }
        } catch (ex: Throwable) {
            // This outer catch covers failures in building or sending the bid request, which the
            // inner blocks do not wrap.
            ad.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, ad.coreConfigParams)
            BidRequestManager.logError(ad.impressionId, "Sdk Ver: 2.2.31.1 Fetching & Parsing Response Error Time is : ${System.currentTimeMillis()} stackTrace is ${ex.stackTrace.joinToString("\n")}  and message is ${ex.localizedMessage}", ad.demandPartner)
        }
    }
}
