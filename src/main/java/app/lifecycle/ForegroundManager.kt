/*
 * Keeps one app-wide foreground flag and notifies the registered AdVisibility callbacks when it
 * flips. init installs an ActivityState as the lifecycle strategy. On the registry lifecycle's
 * first onCreate, it replaces that strategy with an ActivityLifecycleState if the ActivityState's
 * state is 0. Both strategies report through setForeground. attachActivity and attachView hand
 * activities to the strategy only while it is an ActivityState.
 */
package app.lifecycle

import ads.config.JsonConfig
import ads.lifecycle.ActivityRegistry
import ads.lifecycle.ActivityState
import ads.lifecycle.LifecycleStrategy
import ads.util.SystemServices
import ads.util.findHostActivity
import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.opera.ads.visibility.AdVisibility
import com.opera.ads.i.e_2
import java.util.concurrent.CopyOnWriteArrayList

object ForegroundManager {
    /**
     * Copy-on-write, so callbacks may be added or removed while setForeground iterates over them.
     */
    private val callbacks = CopyOnWriteArrayList<AdVisibility>()
    private var foreground = false

    @JvmStatic
    var activeManager: LifecycleStrategy? = null

    fun init(application: Application) {
        JsonConfig.load()
        // Repeat calls still reload the config, but they keep the first strategy.
        if (activeManager != null) return

        val shouldUseActivityStates = callbacks.isEmpty()

        val onLifecycleUpdated = e_2 {
            setForeground(it)
        }

        activeManager = ActivityState(application, onLifecycleUpdated)

        // Any exception from reaching the registry or adding the observer is swallowed, which
        // leaves the ActivityState in place.
        runCatching {
            ActivityRegistry.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    val wasForeground = isForeground()
                    // Removes itself so the swap check runs at most once.
                    ActivityRegistry.get().lifecycle.removeObserver(this)

                    (activeManager as? ActivityState)?.run {
                        if (state == 0) {
                            activeManager?.destroy()
                            activeManager = ActivityLifecycleState(onLifecycleUpdated)
                        }
                    }
                }
            })
        }
    }

    /** The one manager, as the views and full-screen ads reach it. */
    val instance: ForegroundManager get() = this

    /** Starts the manager from any context of the app. */
    fun initialize(context: Context) = init(context.applicationContext as Application)

    fun attachActivity(context: Context) {
        (activeManager as? ActivityState)?.let { state ->
            SystemServices.findActivity(context)?.let { activity ->
                state.attach(activity)
            }
        }
    }

    fun attachView(view: View) {
        view.findHostActivity()?.let { host ->
            attachActivity(host)
        }
    }

    fun addCallback(callback: AdVisibility) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: AdVisibility) {
        callbacks.remove(callback)
    }

    fun setForeground(value: Boolean) {
        // Repeated values are ignored, so callbacks fire only on a real change. For example, true
        // followed by true notifies once.
        if (foreground == value) return
        foreground = value
        val callback: AdVisibility.() -> Unit = if (foreground) AdVisibility::onForeground else AdVisibility::onBackground
        callbacks.forEach(callback)
    }

    fun isForeground(): Boolean = foreground
}
