/*
 * Function value that maps an SspFloorPrice to the name of its ssp.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.core.SspFloorPrice

internal val AdapterNameExtractor: (SspFloorPrice) -> String = { it.ssp.name }
