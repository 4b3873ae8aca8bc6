/*
 * Gives a media file its type's rank from the map, Int.MAX_VALUE when unmapped.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.MediaFile

internal class PriorityLookup(private val priorityMap: Map<Any?, Int>) : (MediaFile) -> Int {

    override fun invoke(file: MediaFile): Int {
        return priorityMap[file.type] ?: Int.MAX_VALUE
    }

}
