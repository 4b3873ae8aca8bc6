/*
 * Returns a media file's sortValue unchanged, as a function object.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.MediaFile

internal object ValueSelector2 : (MediaFile) -> Any? {

    override fun invoke(file: MediaFile): Any? {
        return file.sortValue
    }

}
