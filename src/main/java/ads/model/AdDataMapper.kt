package ads.model

import errors.CodedException

/** Turns the ad picked for a request into the loader's result: no ad is a no-fill (code 101). */
object AdDataMapper {
    fun wrap(ad: AdData3?): Result<AdData3> =
        if (ad != null) Result.success(ad) else Result.failure(CodedException(101))
}
