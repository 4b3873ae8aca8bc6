package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

/** Extracts mediation name from ssp floor price. */
object MediationNameExtractor : (SspFloorPrice) -> String {
    override fun invoke(sspFloorPrice: SspFloorPrice): String {
        // The result is ssp.name unchanged, the same value AdNameExtractor returns.
        return sspFloorPrice.ssp.name
    }
}
