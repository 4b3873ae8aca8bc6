/*
 * Maps each SspFloorPrice to its SSP's name. As a singleton function object, it can be passed
 * straight to calls such as map.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

object ProviderNameMapper : (SspFloorPrice) -> String {
    override fun invoke(it: SspFloorPrice) = it.ssp.name
}
