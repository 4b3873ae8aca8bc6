package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.MediaFile

// Rank of a media file by its MIME type; types missing from the order map sort last.
internal fun getSortKey(orderMap: Map<String, Int>, media: MediaFile): Int {
    val mime = media.mimeType
    // The fallback must stay MAX_VALUE so that unlisted types never outrank listed ones.
    return orderMap[mime] ?: (Integer.MAX_VALUE)
}
