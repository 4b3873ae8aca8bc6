/*
 * Sorts AdFormat2 entries by the first index of their label in order. A label missing from order
 * gets -1 and sorts ahead of every listed label; for order [x, y], an unlisted format comes first.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2

class AdOrderComparator(
    private val order: List<String>,
) : Comparator<AdFormat2> {
    override fun compare(
        a: AdFormat2,
        b: AdFormat2,
    ): Int {
        val aIndex = order.indexOfFirst { it == a.label }
        val bIndex = order.indexOfFirst { it == b.label }
        return compareValues(aIndex, bIndex)
    }
}
