/*
 * Maps an SspFloorPrice to the `name` of its SSP, using the name imported from the ssp package.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

class SspNameSelector : (SspFloorPrice) -> String {
    override fun invoke(sspFloorPrice: SspFloorPrice) = sspFloorPrice.ssp.name
}
