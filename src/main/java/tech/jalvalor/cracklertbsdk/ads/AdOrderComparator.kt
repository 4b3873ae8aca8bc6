package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.VastCompanion

/**
 * Orders companions by their type's index in [orderMap], unknown types sorting last.
 */
internal class AdOrderComparator(
    private val orderMap: Map<String, Int>,
) : Comparator<VastCompanion> {
    /**
     * compareValues avoids subtracting indices, so Int.MAX_VALUE for unknown types cannot
     * overflow.
     */
    override fun compare(a: VastCompanion, b: VastCompanion): Int =
        compareValues(orderMap[a.creativeType] ?: Int.MAX_VALUE, orderMap[b.creativeType] ?: Int.MAX_VALUE)
}
