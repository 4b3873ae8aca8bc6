/*
 * Orders VAST companions by the rank their resource type has in a shared priority map, read
 * through the ref on every compare; unmapped types sort last.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlin.jvm.internal.Ref
import tech.jalvalor.cracklertbsdk.vast.VastCompanion

internal class PriorityComparator(private val priorityMapRef: Ref.ObjectRef<Map<Any?, Int>>) : Comparator<VastCompanion> {

    override fun compare(a: VastCompanion, b: VastCompanion): Int {
        val priorityA = priorityMapRef.element[a.resourceType] ?: Int.MAX_VALUE
        val priorityB = priorityMapRef.element[b.resourceType] ?: Int.MAX_VALUE
        return compareValues(priorityA, priorityB)
    }

}
