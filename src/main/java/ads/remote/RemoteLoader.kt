package ads.remote

import ads.config.AdRequestInfo
import ads.config.JsonConfig
import ads.model.AdData
import ads.model.AdData3
import com.opera.ads.callback.AdSelector
import errors.CodedException

/** Reads the ads out of a bid response that the app's mediation already holds (its ad markup). */
class RemoteLoader(private val adSelector: AdSelector) {
    fun load(requestInfo: AdRequestInfo, markup: String): Result<List<AdData3>> = runCatching {
        val adData = runCatching { JsonConfig.defaultJson().decodeFromString(AdData.serializer(), markup) }
            .getOrElse { throw CodedException(9101) }
        adSelector.selectAds(adData, requestInfo).filterIsInstance<AdData3>()
    }
}
