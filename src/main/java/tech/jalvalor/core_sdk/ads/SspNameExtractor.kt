package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

/** Singleton mapping an [SspFloorPrice] entry to its SSP's name. */
internal object SspNameExtractor : (SspFloorPrice) -> String {
    /**
     * Same mapping as SspNameGetter: the entry's SSP name.
     */
    override fun invoke(it: SspFloorPrice): String = it.ssp.name
}
