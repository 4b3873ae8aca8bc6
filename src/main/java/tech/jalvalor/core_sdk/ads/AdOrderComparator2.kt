/*
 * Sorts AdFormat2 items by the first position of their label in order; a label not in order gets
 * -1 and sorts before every listed one.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import kotlin.comparisons.compareValues

class AdOrderComparator2(private val order: List<String>) : Comparator<AdFormat2> {
    override fun compare(
        o1: AdFormat2,
        o2: AdFormat2
    ): Int = compareValues(
        order.indexOfFirst { it == o1.label },
        order.indexOfFirst { it == o2.label }
    )
}
