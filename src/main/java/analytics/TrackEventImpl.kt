/*
 * Defines the sealed base for tracked analytics events and a variant built from named web-view
 * event data. Each event lazily serializes itself with a Json configuration that adds no type
 * discriminator. It also lazily wraps itself in an Event, which log hands to AdEventDispatcher.
 * The web-view variant gets a single "wvvm_" name prefix, and its string data is trimmed, typed by
 * key prefix and encoded as one JSON object.
 */
package analytics

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer

@Serializable
@SerialName("com.opera.ads.internal.analytics.TrackEventImpl")
sealed class TrackEventImpl(
    @Transient
    val eventName: String = "",
) {

    /**
     * Captured when the event is constructed, not when it is logged, and left out of the JSON.
     */
    @Transient
    val timestamp: Long = System.currentTimeMillis()

    companion object TrackEventFactory {

        // Events are encoded without a type discriminator field.
        @OptIn(ExperimentalSerializationApi::class)
        private val json: Json = Json(EventCache.json) {
            classDiscriminatorMode = ClassDiscriminatorMode.NONE
        }

        // Returns null for a blank name. For example, "  click " and "wvvm_click" both give the
        // event name "wvvm_click", because the prefix is removed once before it is added.
        fun create(vmEventName: String, vmEventData: Map<String, String>?): TrackEventImpl? {
            return vmEventName.trim()
                .ifEmpty { null }
                ?.let { WebViewVmEventImpl(it, vmEventData) }
        }
    }

    @Serializable
    @SerialName("com.opera.ads.internal.analytics.TrackEventImpl.WebViewVmEventImpl")
    internal class WebViewVmEventImpl(
        @Transient private val vmEventName: String = "",
        @Transient val vmEventData: Map<String, String>? = null,
    ) : TrackEventImpl(eventName = "wvvm_${vmEventName.removePrefix("wvvm_")}") {

        companion object WebViewVmEventCompanion

        /**
         * Drops entries whose trimmed key or value is empty and types the rest with parsePair.
         * Yields null when there is no data or no entry remains, and any failure is caught into
         * the Result. When two keys collide after typing, such as "i.count" and "count", toMap
         * keeps the later one.
         */
        private val parsedData by lazy {
            runCatching {
                vmEventData?.entries?.mapNotNull {
                    val key = it.key.trim()
                    val value = it.value.trim()
                    if (key.isEmpty() || value.isEmpty()) {
                        null
                    } else {
                        key to value
                    }
                }?.map { parsePair(it) }?.toMap()?.takeIf { it.isNotEmpty() }?.let {
                    EventCache.json.encodeToString(it)
                }
            }
        }

        override val result: Result<String?>
            get() = parsedData

        // A key of the form "<type>.<name>" turns the value into a typed JSON primitive:
        // b = boolean, i = int, l = long, f = float, d = double.
        private fun parsePair(pair: Pair<String, String>): Pair<String, JsonPrimitive> {
            // For example, "i.count" with "3" becomes "count" with the number 3. "i.count" with
            // "x" fails toInt and falls back to key "i.count" with the string "x". An unknown type
            // letter also keeps the string.
            if (pair.first.length > 2 && pair.first[1] == '.') {
                runCatching {
                    val value: JsonPrimitive? = when (pair.first[0]) {
                        'b' -> JsonPrimitive(pair.second.toBooleanStrict())
                        'i' -> JsonPrimitive(pair.second.toInt())
                        'l' -> JsonPrimitive(pair.second.toLong())
                        'f' -> JsonPrimitive(pair.second.toFloat())
                        'd' -> JsonPrimitive(pair.second.toDouble())
                        else -> null
                    }
                    value?.run { pair.first.substring(2) to value }
                }.getOrNull()?.apply {
                    return this
                }
            }
            return pair.first to JsonPrimitive(pair.second)
        }
    }

    /**
     * Created on the first log call and reused for every later one.
     */
    internal val tracker by lazy {
        Event(this)
    }

    // Serialized form of the event; falls back to the runtime class serializer
    // when the polymorphic serializer fails with a SerializationException.
    @OptIn(InternalSerializationApi::class)
    open val result: Result<String?> by lazy {
        runCatching {
            json.encodeToString(this@TrackEventImpl)
        }.recoverCatching {
            if (it !is SerializationException) {
                throw it
            }
            // Reached only for a SerializationException. The cast is needed because serializer()
            // returns a serializer for the concrete class.
            @Suppress("UNCHECKED_CAST")
            val serializer = this@TrackEventImpl::class.serializer() as KSerializer<TrackEventImpl>
            json.encodeToString(serializer, this@TrackEventImpl)
        }
    }

    /**
     * Lets subclasses such as AdErrorEvent take their event name from an EventType.
     */
    constructor(eventType: EventType) : this(eventName = eventType.eventName)

    fun isWebViewVmEvent() = this is WebViewVmEventImpl

    /**
     * Sends the shared tracker, forwarding flush unchanged.
     */
    fun log(flush: Boolean? = null) {
        AdEventDispatcher.dispatch(tracker, flush)
    }

    // Final so that subclasses keep the default representation.
    final override fun toString(): String = super.toString()
}
