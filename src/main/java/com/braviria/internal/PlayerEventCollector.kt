package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles each player event on the player. Event types not listed are ignored. Most playback and
 * tap failures are reported and emitted as NativeError instead of being thrown.
 */
internal class PlayerEventCollector(private val player: AdWebFragment) : FlowCollector<AdEvent> {
    override suspend fun emit(value: AdEvent) {
        when(value) {
            is ShowVideoEvent -> {
                // The group is used when present; otherwise the video view itself is shown or
                // hidden.
                val videoViewContainer = player.videoViewGroup ?: player.videoView
                // Visibility is written only when it differs from the current value.
                if (videoViewContainer.visibility != View.VISIBLE) videoViewContainer.visibility = View.VISIBLE
            }
            is JsSourceMessage -> {
                val videoViewContainer = player.videoViewGroup ?: player.videoView
                if (videoViewContainer.visibility != View.INVISIBLE) videoViewContainer.visibility = View.INVISIBLE
            }
            is PlayVideoEvent -> {
                try {
                    // The position is read before seeking, so the emitted data holds the position
                    // from before the restart.
                    val currentPosition = player.videoView.currentPosition
                    val resumable = player.isResumable
                    val videoView = player.videoView
                    videoView.seekTo(0)
                    videoView.start()
                    player.viewModel.emit(NativeEvent(resumable, currentPosition))
                } catch (e: Exception) {
                    val error = ErrorWithCauseException("Couldn't play video", e)
                    Logger.Tag.ADS.report(error, PlayVideoErrorMessage())
                    // Playback failures are flagged with MASK_4 and tap failures with MASK_8.
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is JsSourceConfig -> {
                try {
                    val resumable = player.isResumable
                    val currentPosition = player.videoView.currentPosition
                    val videoView = player.videoView
                    // Playback starts only when resumable; the flag that is emitted is the one
                    // read before this check.
                    if (player.isResumable) videoView.start()
                    player.viewModel.emit(NativeEvent(resumable, currentPosition))
                } catch (e: Exception) {
                    val error = VideoResumeException(e)
                    Logger.Tag.ADS.report(error, ResumeVideoErrorMessage())
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is DefaultJsEvent -> {
                try {
                    val currentPosition = player.videoView.currentPosition
                    val videoView = player.videoView
                    videoView.pause()
                    // Pause data always reports true together with the position read before
                    // pausing.
                    player.viewModel.emit(NativeBoolIntEvent(true, currentPosition))
                } catch (e: Exception) {
                    val error = PauseVideoException(e)
                    Logger.Tag.ADS.report(error, PauseVideoErrorMessage())
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is SourcedEvent -> {
                val backgroundColor = value.code
                val container = player.container
                container.setBackgroundColor(backgroundColor)
                player.viewModel.backgroundColor = backgroundColor
                // The colour is kept in the view model and sent back with source NATIVE.
                player.viewModel.emit(SourcedEvent(EventSource.NATIVE, backgroundColor))
            }
            is SetOrientationEvent -> {
                val orientation = value.orientation
                // With no activity attached, the request is dropped. SCREEN releases the lock, and
                // the other two follow the sensor within that orientation.
                player.activity?.requestedOrientation = when (orientation) {
                    Orientation.AUTO -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            }
            is DefaultSourceEvent -> {
                try {
                    // Muting means volume 0; unmuting restores volumeBeforeMute.
                    player.setVolumePercent(0)
                } catch (e: Exception) {
                    val error = MutePlayerException(e)
                    Logger.Tag.ADS.report(error, MutePlayerErrorMessage())
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is SourceWrapper -> {
                try {
                    player.setVolumePercent(player.volumeBeforeMute)
                } catch (e: Exception) {
                    val error = UnmutePlayerException(e)
                    Logger.Tag.ADS.report(error, UnmutePlayerErrorMessage())
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is SizedEvent -> {
                // The volume percentage is carried in the event's width field.
                val volume = value.width
                try {
                    player.setVolumePercent(volume)
                } catch (e: Exception) {
                    val error = VolumeChangeException(e)
                    Logger.Tag.ADS.report(error, PlayerVolumeErrorMessage)
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is SetLoopEvent -> {
                val looping = value.enabled
                try {
                    // The flag is stored on the player even when mediaPlayer is null; setLooping
                    // runs only on an existing one.
                    player.looping = looping
                    player.mediaPlayer?.setLooping(looping)
                } catch (e: Exception) {
                    val error = PlayerLoopException(e)
                    Logger.Tag.ADS.report(error, PlayerLoopErrorMessage)
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_4))
                }
            }
            is SizedSource -> {
                val width = value.width
                val height = value.height
                val videoView = player.videoView
                val layoutParams = videoView.layoutParams as ViewGroup.LayoutParams
                // A new width scales the height by the same ratio. For a 400x300 view, width 200
                // gives ratio 0.5 and height 150.
                width?.apply {
                    val ratio = toFloat() / videoView.width
                    layoutParams.width = this
                    layoutParams.height = (videoView.height * ratio).toInt()
                }
                // This runs after the width branch and overwrites its result, so height wins when
                // both are set. For 400x300 with height 100, the width becomes 133.
                height?.apply {
                    val ratio = toFloat() / videoView.height
                    layoutParams.height = this
                    layoutParams.width = (videoView.width * ratio).toInt()
                }
                videoView.layoutParams = layoutParams
            }
            is JsSourceWithBounds -> {
                val topMargin = value.minValue
                // The top margin comes from minValue and the left margin from maxValue.
                val leftMargin = value.maxValue
                val videoView = player.videoView
                // Only FrameLayout params are positioned; other layout types leave the view
                // unchanged.
                when (val layoutParams = videoView.layoutParams) {
                    is FrameLayout.LayoutParams -> {
                        // Anchoring to the top left makes the margins offsets from that corner.
                        layoutParams.gravity = Gravity.TOP or Gravity.LEFT
                        // Negative sizes are MATCH_PARENT or WRAP_CONTENT. They are fixed to the
                        // current pixel size so the view keeps its size once moved.
                        if (layoutParams.width < 0 || layoutParams.height < 0) {
                            layoutParams.width = videoView.width
                            layoutParams.height = videoView.height
                        }
                        topMargin?.apply {
                            layoutParams.topMargin = this
                        }
                        leftMargin?.apply {
                            layoutParams.leftMargin = this
                        }
                        // The params were changed in place, so a layout pass must be requested
                        // explicitly.
                        videoView.requestLayout()
                    }
                }
            }
            is UriSourceEvent -> {
                player.viewModel.openUri(value.uri, false)
            }
            is JsSourceEvent2 -> {
                player.sendDisplayed()
            }
            is AdErrorEvent -> {
                player.finishWithError(value.error)
            }
            is JsEvent -> {
                player.sendDismissed()
            }
            is JsSourceEvent -> {
                player.sendImpression()
            }
            is SourceErrorEvent -> {
                player.finishWithError(value.error)
            }
            is JsSourceEventCopy -> {
                player.sendClicked()
            }
            is JsScriptSource -> {
                player.sendSkipped()
            }
            is JsEvent2 -> {
                player.run { isStarted.set(true) }
            }
            is JsCoordinateEvent -> {
                val x = value.deltaX
                val y = value.deltaY
                try {
                    // Coordinates are scaled by display density; x 10 at density 2.5 becomes 25
                    // pixels.
                    val metrics = player.resources.displayMetrics.density
                    val webView = player.webView
                    fun downEvent() = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        x * metrics,
                        y * metrics,
                        0
                    ).apply { webView.dispatchTouchEvent(this) }
                    fun upEvent() = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        x * metrics,
                        y * metrics,
                        0
                    ).apply { webView.dispatchTouchEvent(this) }
                    // Down must be sent before up so the web view sees one complete tap at the
                    // same point.
                    downEvent()
                    upEvent()
                } catch (e: Exception) {
                    val error = EmulateTapException(e)
                    Logger.Tag.ADS.report(error, EmulateTapFailedMessage())
                    player.viewModel.emit(NativeError(error, BitFlag.MASK_8))
                }
            }
            else -> {}
        }
    }
}
