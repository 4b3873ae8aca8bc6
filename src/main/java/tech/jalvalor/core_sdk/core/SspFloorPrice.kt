package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Pairs an SSP with its floor price fp.
 */
data class SspFloorPrice(
    val ssp: SSP,
    val fp: Double
) {
    /** The floor price asked of this SSP. */
    val floorPrice: Double get() = fp
}
