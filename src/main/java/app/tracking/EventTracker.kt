/*
 * Keeps viewability trackers in collections wrapped for synchronized access from several threads.
 */
package app.tracking

import app.sync.createGuard
import com.draratix.android.sdk.tracking.b_2
import java.util.Collections

class EventTracker : b_2 {

    private val guard = createGuard()

    private val oMMViewabilityTrackers: MutableList<Any> =
        Collections.synchronizedList(mutableListOf())
    /**
     * Adding a tracker that is already in this set leaves only one entry.
     */
    private val startedVideoAdViewabilityTrackers: MutableSet<Any> =
        Collections.synchronizedSet(mutableSetOf())

}
