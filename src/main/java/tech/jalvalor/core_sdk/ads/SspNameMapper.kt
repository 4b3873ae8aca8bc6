/*
 * Maps an SspFloorPrice entry to its SSP's name, exactly as AdapterNameMapper does.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

internal object SspNameMapper : (SspFloorPrice) -> String {
    override fun invoke(mapping: SspFloorPrice): String = mapping.ssp.name
}
