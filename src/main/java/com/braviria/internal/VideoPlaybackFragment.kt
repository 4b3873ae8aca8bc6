/*
 * Base fragment that plays video in a VideoView and reports playback to subclasses through open
 * hooks. onViewCreated wires the view's listeners, so onPlayerReady adopts the MediaPlayer,
 * applies looping, volume and the saved position, and starts a scheduled executor that samples the
 * position every 100 ms and posts onProgress to the view. Completion or view destruction shuts
 * that executor down; the volatile fields are shared with its thread.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.braviria.R
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal open class VideoPlaybackFragment : Fragment {
    /**
     * @param contentLayoutId A custom layout that must include a VideoView with the id video_view
     */
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    private val progressIntervalMs = 100L
    private var volumePercent = 100
    private var muted = false
    /**
     * Level remembered across a mute; it only ever takes positive values.
     */
    internal var volumeBeforeMute = 100

    /**
     * Stays -1 until onPlayerReady reads the duration while durationPending is set.
     */
    @Volatile
    internal var duration = -1

    /**
     * Stays -1 until a playing, non-negative position is sampled; a value above 0 is seeked to
     * when a player is adopted.
     */
    @Volatile
    internal var lastPosition = -1

    @Volatile
    internal var mediaPlayer: MediaPlayer? = null

    internal lateinit var videoViewGroup: ViewGroup
    lateinit var videoView: VideoView
    internal var looping = false
    private val progressExecutor = Executors.newScheduledThreadPool(1)
    private val progressScheduled = AtomicBoolean(false)
    /**
     * When true, the next onPlayerReady reads the duration and calls onDurationKnown;
     * compareAndSet makes this happen once for each time it is set.
     */
    internal val durationPending = AtomicBoolean(false)

    open fun onDurationKnown() {}
    open fun onPlayerPrepared() {}
    open fun onPlayerReleased() {}
    open fun onMuted() {}

    open fun onProgress(milliseconds: Int) {}
    open fun onVolumeChanged(oldVolume: Int, newVolume: Int) {}

    open fun onSizeChanged(view: View, changes: ViewSizeChanges) {}
    open fun onPlayerError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     * Maps percent to MediaPlayer gain on both channels, e.g. 40 becomes 0.4. The finally block
     * runs even if setVolume throws: dropping to zero or below sets muted and keeps the last
     * positive level (60 then 0 leaves 60), and rising above zero clears muted and stores the new
     * level.
     */
    fun setVolumePercent(percent: Int) {
        val previousPercent = volumePercent
        try {
            volumePercent = percent
            val volume = percent * 0.01f
            mediaPlayer?.setVolume(volume, volume)
        } finally {
            onVolumeChanged(previousPercent, percent)
            if (percent <= 0 && !muted) {
                muted = true
                if (previousPercent > 0) volumeBeforeMute = previousPercent
                onPlayerPrepared()
            } else if (percent > 0 && muted) {
                muted = false
                volumeBeforeMute = percent
                onMuted()
            }
        }
    }

    fun onViewSizeChanged(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) =
        onSizeChanged(
            view, ViewSizeChanges(
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        )

    /**
     * Releases any player already held before adopting this one; setup failures are logged, but
     * the player is still adopted and the ticker started.
     */
    fun onPlayerReady(player: MediaPlayer) {
        releasePlayerResources()
        try {
            player.isLooping = looping
            val volume = volumePercent * 0.01f
            player.setVolume(volume, volume)
            if (lastPosition > 0) {
                player.seekTo(lastPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
            }
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, MediaPlayerSetupError)
        }
        mediaPlayer = player
        startProgressTicker()
        if (durationPending.compareAndSet(true, false)) {
            duration = player.duration
            onDurationKnown()
        }
    }

    /**
     * Completion handler: it clears the reference only if it still points at this player, and
     * stops the ticker for good, since a shut-down executor cannot be restarted.
     */
    fun releasePlayer(mp: MediaPlayer) {
        if (mediaPlayer === mp) {
            mediaPlayer = null
        }
        try {
            progressExecutor.shutdownNow()
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, ScheduledObserverStopError)
        }
        releasePlayerResources()
        onPlayerReleased()
    }

    /**
     * True when not playing and strictly between 1 and the duration, e.g. 5000 of 30000; while
     * duration is -1 it is never true.
     */
    val isResumable: Boolean
        get() = !videoView.isPlaying && lastPosition > 1 && lastPosition < duration

    fun startProgressTicker() {
        // The flag keeps the fixed-delay task from being scheduled more than once on the single
        // executor.
        if (progressScheduled.compareAndSet(false, true)) {
            progressExecutor.scheduleWithFixedDelay(
                { updateProgress(this) },
                0, progressIntervalMs, TimeUnit.MILLISECONDS
            )
        }
    }

    fun releasePlayerResources() {
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, MediaPlayerReleaseErrorMessage)
        } finally {
            mediaPlayer = null
        }
    }

    /**
     * Runs on the executor thread; once the fragment is detached, the ticker shuts itself down
     * instead of sampling.
     */
    private fun updateProgress(videoViewProgressFragment: VideoPlaybackFragment) {
        if (isDetached && !progressExecutor.isShutdown) {
            try {
                progressExecutor.shutdownNow()
            } catch (e: Exception) {
                Logger.Tag.ADS.report(e, ScheduledObserverStopError)
            }
        } else {
            saveProgress()
        }
    }

    /**
     * Samples only while a player is held and the view is playing; posting to the view moves
     * onProgress onto the main thread, and requireView throws, and is logged, once the view is
     * gone.
     */
    fun saveProgress() {
        try {
            if (mediaPlayer != null && videoView.isPlaying) {
                val currentPosition = videoView.currentPosition
                if (currentPosition >= 0) {
                    lastPosition = currentPosition
                    requireView().post { onProgress(currentPosition) }
                }
            }
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, VideoPositionUpdateErrorMessage)
        }
    }

    /**
     * Stops the ticker before the view goes, since each tick reads the VideoView.
     */
    override fun onDestroyView() {
        try {
            progressExecutor.shutdownNow()
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, ScheduledObserverStopError)
        }
        releasePlayerResources()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain video_view_group and video_view; if either is missing, this
        // throws.
        videoViewGroup =
            view.findViewById<ViewGroup>(R.id.video_view_group)!!
        videoView = requireNotNull(view.findViewById<VideoView>(R.id.video_view))
            .apply {
                // Routes VideoView callbacks here; onPlayerError's default false leaves the error
                // to VideoView's own handling.
                setOnErrorListener(::onPlayerError)
                setOnPreparedListener(::onPlayerReady)
                addOnLayoutChangeListener(::onViewSizeChanged)
                setOnCompletionListener(::releasePlayer)
            }
    }

}
