package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.ssp.name

/**
 * Orders SSP floor-price entries by SSP name, the order of a request's SSP sequence string
 * (RewardedAdLoader sorts the same way inline).
 */
internal class SspComparator : Comparator<SspFloorPrice> {
    override fun compare(a: SspFloorPrice, b: SspFloorPrice): Int = a.ssp.name.compareTo(b.ssp.name)
}
