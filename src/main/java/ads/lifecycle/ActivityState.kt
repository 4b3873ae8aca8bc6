package ads.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.opera.ads.i.e_2
import java.util.Collections
import java.util.WeakHashMap

/**
 * Tells foreground from the app's activities: the app is in the foreground while one of them is
 * started. state is the number of activities started.
 */
class ActivityState(private val application: Application, listener: e_2) : LifecycleStrategy(listener) {
    private val started = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    val state: Int get() = started.size

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) = attach(activity)

        override fun onActivityStopped(activity: Activity) {
            if (started.remove(activity) && started.isEmpty()) listener?.a(false)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    init {
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    /** Counts an activity that is already showing, such as the one the SDK was initialised from. */
    fun attach(activity: Activity) {
        if (activity.isFinishing) return
        if (started.add(activity) && started.size == 1) listener?.a(true)
    }

    override fun destroy() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
        super.destroy()
    }
}
