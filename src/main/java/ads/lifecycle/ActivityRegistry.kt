package ads.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** The lifecycle of the whole app process. */
object ActivityRegistry {
    @JvmStatic
    fun get(): LifecycleOwner = ProcessLifecycleOwner.get()
}
