/*
 * Orders VAST creatives by ascending priority from a map read through the ref on each comparison;
 * creatives whose key is unmapped sort last.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlin.jvm.internal.Ref
import tech.jalvalor.cracklertbsdk.vast.VastCreative

class VastPriorityComparator(
    private val priorityLookup: Ref.ObjectRef<Map<String, Int>>
) : Comparator<VastCreative> {
    override fun compare(a: VastCreative, b: VastCreative): Int =
        compareValues(
            priorityLookup.element[a.priorityKey] ?: Int.MAX_VALUE,
            priorityLookup.element[b.priorityKey] ?: Int.MAX_VALUE
        )
}
