package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.MediaFile

/**
 * Maps a MediaFile to its MIME type's index in [orderMap], unknown types mapping to Int.MAX_VALUE.
 */
internal class IndexLookupFunction(
    private val orderMap: Map<String, Int>,
) : (MediaFile) -> Int {
    /**
     * Lower results sort first, so a file whose type is absent from the map sorts last.
     */
    override fun invoke(mediaFile: MediaFile): Int =
        orderMap[mediaFile.mimeType] ?: Int.MAX_VALUE
}
