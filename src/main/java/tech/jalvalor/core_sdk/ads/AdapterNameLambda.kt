/*
 * Maps an SSP floor-price entry to its SSP's name, for use as a function value.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

internal object AdapterNameLambda : (SspFloorPrice) -> String {
    override fun invoke(sspFloor: SspFloorPrice): String {
        return sspFloor.ssp.name
    }
}
