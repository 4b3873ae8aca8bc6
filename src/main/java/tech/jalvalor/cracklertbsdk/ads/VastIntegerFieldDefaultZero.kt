/*
 * Maps a VAST media file to its bitrate as an Int, using 0 when the bitrate is null.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast4.MediaFile

internal object VastIntegerFieldDefaultZero : (MediaFile) -> Int {
    override fun invoke(value: MediaFile): Int {
        return value.bitrate ?: 0
    }
}
