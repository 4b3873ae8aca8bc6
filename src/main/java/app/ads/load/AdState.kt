/*
 * Models an ad lifecycle as a small state machine in which callers replace their current AdState
 * with whatever each transition returns. Base methods mostly do nothing and return this. The
 * exceptions are withAction, which drops to Idle, and toReady, which builds a Ready with all flags
 * cleared. Started can register a callback and move into Pending. Pending records request, load
 * and expiry flags until resolve or withAction runs its stored unregister callback once.
 */
package app.ads.load

/**
 * Lifecycle state of an ad; each transition returns the next state.
 */
abstract class AdState(
    private var started: Boolean = false,
    private var loaded: Boolean = false,
    private var requested: Boolean = false,
    private var dismissed: Boolean = false,
    private var expired: Boolean = false,
) {
    open fun start(): AdState = this
    open fun onRequest() {}
    open fun onLoad() {}
    open fun onExpire() {}
    open fun withAction(action: (AdState) -> AdState?): AdState = Idle()
    open fun withRegister(registerAction: (AdState) -> AdState?, unregisterAction: (AdState) -> AdState?): AdState = this
    open fun resolve(): AdState = this
    open fun toReady(): AdState = Ready()
    open fun dismiss(): AdState = this

    /**
     * Idle counts as dismissed, so it is never visible or playable.
     */
    class Idle : AdState(dismissed = true)
    class Started(
        loaded: Boolean = false,
        requested: Boolean = false,
        expired: Boolean = false,
    ) : AdState(started = true, loaded = loaded, requested = requested, expired = expired) {
        /**
         * If the action returns null, the state becomes Idle.
         */
        override fun withAction(action: (AdState) -> AdState?): AdState = action(this) ?: Idle()
        override fun toReady(): AdState = Ready(isLoaded(), isRequested(), isExpired())
        /**
         * If the register callback returns null, the ad waits in Pending with the current flags
         * and the unregister callback. Otherwise the returned state is used.
         */
        override fun withRegister(registerAction: (AdState) -> AdState?, unregisterAction: (AdState) -> AdState?): AdState =
            registerAction(this) ?: Pending(isLoaded(), isRequested(), isExpired(), unregisterAction)
    }

    class Pending(
        loaded: Boolean,
        requested: Boolean,
        expired: Boolean,
        var unregisterAction: ((AdState) -> AdState?)?,
    ) : AdState(started = true, loaded = loaded, requested = requested, expired = expired) {
        override fun onRequest() {
            setRequested(true)
        }
        override fun onLoad() {
            setLoaded(true)
        }
        override fun onExpire() {
            setExpired(true)
        }
        override fun toReady(): AdState = Ready(isLoaded(), isRequested(), isExpired())
        /**
         * The callback is cleared before the action runs, so it fires at most once. The action's
         * result is ignored, and the state becomes Idle.
         */
        override fun withAction(action: (AdState) -> AdState?): AdState {
            unregisterAction?.invoke(this)
            unregisterAction = null
            action(this)
            return Idle()
        }
        /**
         * Returns the state produced by the unregister callback if there is one. Otherwise it goes
         * back to Started, keeping all three flags.
         */
        override fun resolve(): AdState {
            val result = unregisterAction?.invoke(this)
            unregisterAction = null
            return result ?: Started(isLoaded(), isRequested(), isExpired())
        }
    }

    class Closed : AdState() {
        override fun dismiss(): AdState = Dismissed()
    }

    /**
     * start gives a Started with every flag false.
     */
    class Dismissed : AdState() {
        override fun start(): AdState = Started()
    }

    class Ready(
        loaded: Boolean = false,
        requested: Boolean = false,
        expired: Boolean = false,
    ) : AdState(loaded = loaded, requested = requested, expired = expired)

    /**
     * A Started state is visible until Pending.onRequest sets requested. Ready has started false,
     * so it is never visible.
     */
    val isVisible: Boolean
        get() = started && !dismissed && !requested

    val isPlayable: Boolean
        get() = started && !dismissed && !loaded

    fun isRequested(): Boolean = requested

    fun isLoaded(): Boolean = loaded

    fun isExpired(): Boolean = expired

    fun setRequested(requested: Boolean) {
        this.requested = requested
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setExpired(expired: Boolean) {
        this.expired = expired
    }
}
