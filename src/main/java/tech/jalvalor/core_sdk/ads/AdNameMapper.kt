package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

/**
 * Maps a floor-price entry to its SSP name.
 */
object AdNameMapper : (SspFloorPrice) -> String {
    /**
     * Keeps only the entry's SSP name; the floor price itself is dropped.
     */
    override fun invoke(floorPrice: SspFloorPrice): String = floorPrice.ssp.name
}
