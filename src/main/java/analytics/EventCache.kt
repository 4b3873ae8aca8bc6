/*
 * Keeps one process-wide map of AdRequestState entries, built on first read of cache, and hands
 * out the shared JsonConfig Json. Building the map also starts a coroutine that registers a
 * ForegroundManager callback to prune entries by age, so the map can be returned before that
 * callback exists.
 */
package analytics

import ads.config.JsonConfig
import ads.config.ScopeHolder
import ads.config.SdkConfigManager
import android.os.SystemClock
import app.lifecycle.ForegroundManager
import com.opera.ads.visibility.AdVisibility
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.concurrent.ConcurrentHashMap

object EventCache {

    val json : Json get() = createJson()

    val cache : ConcurrentHashMap<String, AdRequestState> by lazy(::lazyCache)

    private inline fun createJson() =  JsonConfig.json

    private inline fun lazyCache() : ConcurrentHashMap<String, AdRequestState>{
        val cache = ConcurrentHashMap<String, AdRequestState>()
        ScopeHolder.defaultScope.launch {
            // Drops entries older than the configured TTL.
            ForegroundManager.addCallback(AdVisibility.VisibilityObserver {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val eventTtl = SdkConfigManager.sdkConfig.eventTtl
                // Cutoff example: elapsedRealtime 100000 and eventTtl 30000 give 70000, so any
                // entry stamped 70000 or earlier is removed.
                val time = elapsedRealtime - eventTtl
                cache.values.removeAll { it.timestamp <= time }
            })
        }

        return cache
    }
}
