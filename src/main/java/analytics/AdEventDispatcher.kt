package analytics

import com.opera.ads.state.AdStateStore

/**
 * Passes an event to every registered listener that accepts it.
 */
internal object AdEventDispatcher {
    /**
     * listOfNotNull drops the null entry, so AnalyticsManager is the sole listener.
     */
    private val listeners: List<AdStateStore<Event>> =
        listOfNotNull(
            null,
            AnalyticsManager,
        )

    fun dispatch(event: Event, seen: Boolean?) {
        listeners.filter { it.isSeen(event) }.run {
            forEach {
                it.setSeen(event, seen)
            }
        }
    }
}
