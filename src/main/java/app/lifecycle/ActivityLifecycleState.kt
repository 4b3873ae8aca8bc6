/*
 * Reports foreground changes by observing the lifecycle held by ActivityRegistry. onStart passes
 * true to the listener and onStop passes false. destroy removes the observer before the base
 * cleanup runs.
 */
package app.lifecycle

import ads.lifecycle.ActivityRegistry
import ads.lifecycle.LifecycleStrategy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.opera.ads.i.e_2

internal class ActivityLifecycleState(onLifecycleUpdated: e_2) :
    LifecycleStrategy(onLifecycleUpdated) {

    private val observer = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            listener?.a(true)
        }
        override fun onStop(owner: LifecycleOwner) {
            listener?.a(false)
        }
    }

    init {
        lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
        lifecycle.addObserver(observer)
    }

    override fun destroy() {
        lifecycle.removeObserver(observer)
        super.destroy()
    }

    /**
     * A getter with no backing field, so init can use it before this declaration. Each access
     * fetches the registry's current lifecycle.
     */
    private val lifecycle: Lifecycle
        get() = ActivityRegistry.get().lifecycle
}
