/*
 * When a video file is ready, resets the fragment's video file, duration, position and
 * pending-duration flag, then points its video view at the file's canonical path. If any step
 * throws, it logs a wrapped error and emits a NativeError with BitFlag.MASK_4 to the fragment's
 * view model.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File

internal class VideoLoadedCallback(private val fragment: AdWebFragment) : (File) -> Unit {

    override fun invoke(video:File)  {
        try {
            fragment.videoFile = null
            fragment.duration = -1
            fragment.lastPosition = -1
            fragment.durationPending.set(true)
            // canonicalPath can throw IOException, which also ends in the catch below.
            fragment.videoView.setVideoPath(video.canonicalPath)
        } catch (e: Exception) {
            val message = "System couldn't show the content, cause: ${e.message ?: e}"
            val cause = ErrorWithCauseException(message, e)
            Logger.Tag.ADS.logError(cause) { message }
            fragment.viewModel.emit(
                NativeError(
                    cause,
                    BitFlag.MASK_4
                )
            )
        }
    }

}
