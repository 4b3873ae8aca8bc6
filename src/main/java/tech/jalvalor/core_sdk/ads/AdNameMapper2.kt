package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

/**
 * Maps a floor-price entry to its SSP name.
 */
object AdNameMapper2 : (SspFloorPrice) -> String {
    /**
     * Same mapping as AdNameMapper: only the SSP's name is kept.
     */
    override fun invoke(floorPrice: SspFloorPrice): String = floorPrice.ssp.name
}
