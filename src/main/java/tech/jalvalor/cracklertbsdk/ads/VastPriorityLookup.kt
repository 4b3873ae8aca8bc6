/*
 * Ranks a media file by looking up its type in the given map. Unlisted types get Int.MAX_VALUE, so
 * they sort after every listed type in ascending order.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast4.MediaFile

internal class VastPriorityLookup(
    private val priorities: Map<String, Int>
) : (MediaFile) -> Int {
    override fun invoke(value: MediaFile): Int {
        return priorities[value.type] ?: Int.MAX_VALUE
    }
}
