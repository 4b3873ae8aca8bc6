package presenter

import android.app.Activity

/**
 * Presents a full-screen ad inside its activity: shown once when the activity is created, then
 * told the activity's lifecycle (started, paused, resumed, destroyed).
 */
abstract class AdPresenter(protected val activity: Activity) {
    private var shown = false

    fun show() {
        if (shown) return
        shown = true
        showAd()
    }

    /** The back key closes the ad only once the format's timeout has passed. */
    open fun canFinish(): Boolean = false

    /** The activity is on screen: the ad's page is loaded into the shown view. */
    fun start() = onStarted()

    fun pause() = onBackground()

    fun resume() = onForeground()

    fun destroy() = onDestroy()

    /** Closes the ad's activity; its destruction tells the listener. */
    fun close() = activity.finish()

    protected abstract fun showAd()

    protected abstract fun onStarted()

    protected abstract fun onBackground()

    protected abstract fun onForeground()

    protected abstract fun onDestroy()
}
