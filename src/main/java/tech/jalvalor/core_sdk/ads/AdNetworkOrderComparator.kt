/*
 * Orders ad formats by where their label sits in a list.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import kotlin.comparisons.compareValues

class AdNetworkOrderComparator(
    private val order: List<String>
) : Comparator<AdFormat2> {

    override fun compare(a: AdFormat2, b: AdFormat2): Int {
        // Unlisted labels get -1 and sort first: with order [a, b], label c comes before a.
        val indexA = order.indexOfFirst { it == a.label }.takeIf { it >= 0 } ?: -1
        val indexB = order.indexOfFirst { it == b.label }.takeIf { it >= 0 } ?: -1
        return compareValues(indexA, indexB)
    }
}
