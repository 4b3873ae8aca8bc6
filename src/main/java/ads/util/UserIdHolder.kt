package ads.util

import java.util.concurrent.atomic.AtomicReference

/** Holds the user id of this process; the first id set stays. */
internal class UserIdHolder {
    private val userId = AtomicReference<String?>()

    fun getUserId(): String? = userId.get()

    /** True when this call set the id, false when one was already set. */
    fun setUserIdOnce(id: String): Boolean = userId.compareAndSet(null, id)
}
