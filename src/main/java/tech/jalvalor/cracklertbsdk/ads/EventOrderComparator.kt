package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.VastCreative

/**
 * Orders creatives by their type's index in [orderMap], unknown types sorting last.
 */
internal class EventOrderComparator(
    private val orderMap: Map<String, Int>,
) : Comparator<VastCreative> {
    /**
     * All unknown types map to Int.MAX_VALUE and compare equal to each other.
     */
    override fun compare(a: VastCreative, b: VastCreative): Int =
        compareValues(orderMap[a.creativeType] ?: Int.MAX_VALUE, orderMap[b.creativeType] ?: Int.MAX_VALUE)
}
