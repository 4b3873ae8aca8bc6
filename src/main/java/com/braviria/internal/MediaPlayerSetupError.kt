/*
 * Supplies the debug log message used when MediaPlayer pre-setup fails.
 */
package com.braviria.internal

internal object MediaPlayerSetupError : () -> String {
    override fun invoke() = "Couldn't pre-setup settings for MediaPlayer"
}
