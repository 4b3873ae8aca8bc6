/*
 * Supplies the fixed log message for a failed MediaPlayer release.
 */
package com.braviria.internal

internal object MediaPlayerReleaseErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't release MediaPlayer"
}
