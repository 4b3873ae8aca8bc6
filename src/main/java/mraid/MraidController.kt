/*
 * Drives an ad container view through load, show, pause and resume, keeping a small integer state
 * that gates each step. load must come before show, and show only proceeds from LOADING. pause and
 * resume are ignored unless the state allows them.
 */
package mraid

import ads.cache.CachedFile
import android.view.View
import com.opera.ads.crypto.AdContainerView

internal class MraidController(
    private val mraidView: AdContainerView,
    private val indexVM: CachedFile,
    private val creativeId: String,
    private val mraidArgs: String,
    private val onLoadUrl: () -> Unit,
) {
    /**
     * Starts at 0, which matches no constant, so pause, resume and show are all no-ops before
     * load.
     */
    private val state = StateHolder()

    val view: View get() = mraidView

    /**
     * SHOW_WAITING matches none of the gate checks, so pause, resume and show are ignored until
     * load runs again.
     */
    fun scheduleTimeout() {
        mraidView.startTimeout(MRAID_VIEW_TIMEOUT)
        state.setState(StateHolder.SHOW_WAITING)
    }

    fun pause() {
        if (!state.canPause()) return
        mraidView.pauseView()
        state.setState(StateHolder.PAUSED)
    }

    fun resume() {
        if (!state.canResume()) return
        mraidView.resumeView()
        state.setState(StateHolder.RESUMED_AFTER_PAUSE)
    }

    fun load() {
        state.setState(StateHolder.LOADING)
        mraidView.loadCreative(creativeId, mraidArgs)
    }

    fun show() {
        // Only the first show after a load proceeds, since it moves the state to RESUMED.
        if (!state.isLoading()) return
        state.setState(StateHolder.RESUMED)
        mraidView.visibility = View.VISIBLE
        onLoadUrl()
        mraidView.loadIndex(indexVM)
    }

    private class StateHolder {
        private var state: Int = 0

        fun setState(state: Int) {
            this.state = state
        }

        fun canPause(): Boolean {
            // A paused view cannot be paused again; it must be resumed first.
            return state == RESUMED || state == RESUMED_AFTER_PAUSE
        }

        fun canResume(): Boolean {
            return state == RESUMED || state == PAUSED
        }

        fun isLoading(): Boolean {
            return state == LOADING
        }

        companion object {
            const val LOADING = 1
            const val RESUMED = 2
            const val PAUSED = 3
            const val RESUMED_AFTER_PAUSE = 4
            const val SHOW_WAITING = 5
        }
    }

    companion object {
        const val MRAID_VIEW_TIMEOUT = 4000L
    }
}
