/*
 * Holds the bundle and status seen when an ad is requested, plus the elapsed realtime at creation.
 * Equality and hashing use only bundle and status, so instances made at different moments can
 * still compare equal.
 */
package analytics

import android.os.SystemClock

/**
 * Bundle and status captured when an ad is requested; [timestamp] is the elapsed realtime at creation.
 */
class AdRequestState(val bundle: String, val status: Int) {
    /**
     * Elapsed realtime counts from boot and is not moved by wall-clock changes.
     */
    val timestamp = SystemClock.elapsedRealtime()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is AdRequestState) {
            return false
        } else {
            if (bundle != other.bundle) {
                return false
            } else {
                return status == other.status
            }
        }
    }

    override fun hashCode(): Int {
        // Combines both fields, e.g. bundle hash 1 and status 2 give 31 * 1 + 2 = 33.
        var result = bundle.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "BpisStateOnAdRequested(bundle=$bundle, status=$status)"
    }
}
