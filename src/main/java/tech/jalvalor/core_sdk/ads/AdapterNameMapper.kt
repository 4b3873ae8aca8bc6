/*
 * Maps an SspFloorPrice entry to its SSP's name through the imported name extension.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

internal object AdapterNameMapper : (SspFloorPrice) -> String {
    override fun invoke(mapping: SspFloorPrice): String = mapping.ssp.name
}
