package com.solrivia

import android.os.Looper
import com.solrivia.standin.SolriviaServers
import org.robolectric.Shadows.shadowOf

/** Lets the main thread run (idling its looper) until the condition holds, about 30 s at most. */
fun pumpUntil(condition: () -> Boolean): Boolean {
    repeat(1500) {
        if (condition()) return true
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return condition()
}

/** The requests the stand-in servers got whose "METHOD /host/path" starts with the prefix. */
fun requestsTo(prefix: String): List<String> = synchronized(SolriviaServers.requests) {
    SolriviaServers.requests.toList().filter { it.startsWith(prefix) }
}
