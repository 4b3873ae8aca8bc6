/*
 * Extracts a media file's URL and passes a null URL through unchanged.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.MediaFile

/**
 * Selects a MediaFile's URL.
 */
internal object ValueSelector : (MediaFile) -> String? {
    override fun invoke(mediaFile: MediaFile): String? = mediaFile.url
}
