package ads.lifecycle

import com.opera.ads.i.e_2

/** A way of telling when the app comes to the foreground; destroy stops the telling. */
abstract class LifecycleStrategy(listener: e_2) {
    protected var listener: e_2? = listener
        private set

    open fun destroy() {
        listener = null
    }
}
