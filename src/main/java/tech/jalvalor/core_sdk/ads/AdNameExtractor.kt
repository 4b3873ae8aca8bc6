package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

/** Extracts ad name from SSP floor price. */
object AdNameExtractor : (SspFloorPrice) -> String {
    override fun invoke(sspFloorPrice: SspFloorPrice): String {
        // This is the same mapping as MediationNameExtractor: ssp.name returned unchanged.
        return sspFloorPrice.ssp.name
    }
}
