/*
 * Wraps a TrackEventImpl into a serializable record of evtName, evtData and ts, and decides
 * whether it should be sent. shouldTrack drops names in EventType.Filter, then applies the
 * SdkConfigManager whitelist and blacklist rules. After that it throttles repeated AdBpisEvent
 * conversions per bundle through the shared EventCache.cache map, which it also updates.
 */
package analytics

import ads.config.SdkConfig
import kotlinx.serialization.encodeToString
import ads.config.SdkConfigManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

@Serializable
@SerialName("com.example.ads.internal.analytics.TrackEvent")
internal class Event(
    @SerialName("evtName") private val eventName: String,
    @SerialName("evtData") private val eventData: String?,
    @SerialName("ts") val timestamp: Long,
) {

    /**
     * Keeps the source TrackEvent so shouldTrack can check its BPIS and web view flags; an
     * empty evtData becomes null.
     */
    constructor(event: TrackEventImpl): this(event.eventName, event.result.rawResult(), event.timestamp, event)

    /**
     * Transient, so an Event decoded from JSON has null here and skips the web view and BPIS
     * checks in shouldTrack.
     */
    @Transient
    private var event: TrackEventImpl? = null

    private constructor(
        eventName: String,
        eventData: String?,
        timestamp: Long,
        event: TrackEventImpl,
    ): this(eventName, eventData, timestamp) {
        this.event = event
    }

    /**
     * Encoded with the shared EventCache.json on first access and reused afterwards.
     */
    val jsonElement by lazy { EventCache.json.encodeToJsonElement(this).jsonObject }

    private val jsonText by lazy { jsonElement.toString() }

    fun shouldTrack(): Boolean {
        // Filtered names are rejected before any config lookup or cache update.
        if (eventName in EventType.Filter) {
            return false
        }
        val config = SdkConfigManager.sdkConfig
        val isWebViewVmEvent = event?.isWebViewVmEvent() == true
        if (isBlacklisted(config, isWebViewVmEvent)) return false
        val bpisEvent = event as? AdBpisEvent
        if (bpisEvent != null) {
            val fsEvent = bpisEvent.toEvent()
            if (fsEvent != null) {
                val lastEvent = EventCache.cache[fsEvent.bundle]
                // With a 1000 ms limit, an equal event 400 ms after the cached one is skipped, and
                // the older entry stays cached, so the window counts from the last tracked event.
                if (lastEvent != null && fsEvent == lastEvent && fsEvent.timestamp - lastEvent.timestamp < config.oacBpisThrottleMillis) {
                    return false
                }
                EventCache.cache[fsEvent.bundle] = fsEvent
            }
        }
        return true
    }

    companion object {

        private const val WEBVIEW_VIEWMODEL_EVENT = "wvvm"

        // Empty JSON objects and arrays are dropped as they carry no data.
        private fun Result<String?>.rawResult(): String? {
            val result = getOrNull() ?: return null
            // The trimmed copy is used only for the comparison, and a kept result is returned
            // untrimmed.
            val trimmed = result.trim().toString()
            return if (trimmed == "{}" || trimmed == "[]") null else result
        }

        // Whitelisted events are always tracked; others only while enabled and not blacklisted.
        private fun Event.isBlacklisted(config: SdkConfig, isWebViewVmEvent: Boolean): Boolean {
            // With oacEnabled false, an event that matches nothing in oacWhitelist counts as
            // blacklisted and is not tracked.
            return !config.oacWhitelist.matchToEvent(this, isWebViewVmEvent) &&
                    (!config.oacEnabled || config.oacBlacklist.matchToEvent(this, isWebViewVmEvent))
        }

        /**
         * Match [Event] to [SdkConfig.oacBlacklist] or [SdkConfig.oacWhitelist]
         * "wvvm" matches events when ad was loaded by web view view model.
         */
        private fun Set<String>?.matchToEvent(event: Event, isWebViewVmEvent: Boolean): Boolean =
            this != null && (event.eventName in this ||
                    isWebViewVmEvent && WEBVIEW_VIEWMODEL_EVENT in this)
    }

    override fun toString(): String {
        return super.toString()
    }
}
