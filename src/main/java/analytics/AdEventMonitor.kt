package analytics

import ads.config.MacroReplacer
import ads.model.AdData3
import ads.model.HtmlAdTemplate
import ads.util.Logger2
import ads.util.NetworkStateMonitor

class AdEventMonitor (private  val adUnit: AdData3) {
    /**
     * Keys of events already sent by this monitor. The set is per instance, so a new monitor for
     * the same ad reports everything again.
     */
    private val reportedEvents: MutableSet<String> = LinkedHashSet()

    /** The ad's auction values, for the URLs its click opens. */
    val auctionMacros: MacroReplacer? get() = adUnit.adSettings

    /**
     * Reports an ad request using the provided [AdData3] information.
     *
     * This function creates an instance of [AdAttachedEvent] with details
     * from the current [AdData3] and then reports this event using [report].
     */
    fun reportRequest() = report(AdAttachedEvent(
        adUnit.placementId,
        adUnit . sourceType . value,
        adUnit . title,
        adUnit . adType,
        )
    )

    /**
     * Reports an [AdRenderEvent] built from the current [adUnit] and the given [reason].
     */
    fun reportErrorCode(reason: Int) = report(AdRenderEvent(
        adUnit.placementId,
        adUnit.sourceType.value,
        adUnit.title,
        adUnit.adType,
        adUnit.price,
        reason
        )
    )

    fun reportError(code: Int, msg: String? = null) {
        val event = AdErrorEvent(
            adUnit.placementId,
            adUnit.sourceType.value,
            adUnit.title,
            NetworkStateMonitor.state.connectionType.toString(),
            NetworkStateMonitor.state.vpn,
            code,
            msg
        )

        // These codes are reported only once per app run.
        when (code) {
            // 1003 and 1004 are deduplicated through the shared pending set, so they are sent once
            // across all monitors. Other codes bypass deduplication and are sent on every call.
            1003, 1004 -> reportOnceEver(event)
            else ->  event.log()
        }
    }

    /**
     * Reports the duration of an ad event.
     *
     * This method creates an instance of AdCloseEvent with the provided duration and
     * other relevant properties from the current AdData3 instance, and then reports it.
     *
     * @param timeInMillis The duration of the ad event in milliseconds.
     */
    fun reportDuration(timeInMillis: Long) = report(
        AdCloseEvent(
            adUnit.placementId,
            adUnit.sourceType.value,
            adUnit.title,
            adUnit.adType,
            timeInMillis)
    )

    /**
     * Deduplicated per monitor: only the first event with a given key is sent, and later ones are
     * only logged.
     */
    fun report(track: TrackEventImpl, urls: List<String>? = null) =
        reportUnique(track,urls ,reportedEvents)

    private fun reportUnique(track: TrackEventImpl, urls: List<String>?, eventSet: MutableSet<String>) {
        // Error events are keyed by name plus code, e.g. "name:1003", so different codes count
        // separately. Other events use the name alone, so a second click with different parameters
        // is dropped.
        val key = if (track is AdErrorEvent) "${track.eventName}:${track.errorCode}" else track.eventName

        // add returns false for a known key. Tracker URLs go out only together with the first send
        // of the event.
        if (eventSet.add(key)) {
            track.log()
            urls?.let { UrlSender.sendUrls(it, key) }
        } else {
            Logger2.log("AdEventMonitor","Report $key again!")
        }
    }

    /**
     * Reports a click on the ad along with associated tracker URLs.
     *
     * This method constructs an [AdClickEvent] using details from [adUnit] and the click parameters,
     * then reports the event using [report].
     *
     * @param clickHandler The handler that processed the click.
     * @param destinationUrl The URL the click leads to.
     * @param tag Optional extra value attached to the event.
     */
    fun reportClick(
        clickHandler: String,
        destinationUrl: String,
        tag: String?,
    ) = report(AdClickEvent(
        adUnit.placementId,
        adUnit.sourceType.value,
        adUnit.title,
        adUnit.adType,
        clickHandler,
        destinationUrl,
        tag),
        adUnit.impressionTrackers
    )

    /**
     * VM events skip deduplication, so every call can send.
     */
    fun trackVmEvent(vmEventName: String, params: Map<String, Any>) {
        val eventData = buildMap<String, Any> {
            putAll(params)
            // These fixed keys are written after params and replace any params entries with the
            // same names.
            put("reqId", adUnit.placementId)
            put("placementId", adUnit.sourceType.value)
            put("crId", adUnit.title)
            put("adType", adUnit.adType.name.lowercase())
        }

        // No event is sent when the factory returns null.
        TrackEventImpl.create(vmEventName, eventData.mapValues { it.value.toString() })?.log()
    }

    /**
     * Reports the impression of an ad.
     *
     * This method creates an [AdExpandEvent] using the details of the current [adUnit]
     * and reports it using the [report] method.
     */
    fun reportImpression() = report(
        AdExpandEvent(
        adUnit.placementId,
        adUnit.sourceType.value,
        adUnit.title,
        adUnit.adType)
    )

    /**
     * Reports an event only once per app run.
     *
     * This method reports the provided [track] event and ensures it is reported only once until the app restarts.
     * If provided, it also sends associated [urls] once until the app restarts.
     *
     * @param track The [TrackEventImpl] to report.
     * @param urls Optional list of URLs associated with the event to be reported. These are sent once until the app restarts.
     */
    fun reportOnceEver(track: TrackEventImpl, urls: List<String>? = null) = reportUnique(track, urls,
        PendingRequests.getPendingSet() as MutableSet<String>)

    /**
     * The load event is sent only for HTML templates, with their assets as URLs.
     * reportErrorCode(0) runs for every ad type and uses up the key, so later reportErrorCode
     * calls here are dropped.
     */
    fun reportWithExtras() {
        (adUnit as? HtmlAdTemplate)?.run {
            val event = AdLoadInWebViewEvent(placementId, sourceType.value, title, adType)
            report(event, assets?.filterIsInstance<String>())
        }
        reportErrorCode(0)
    }

    /**
     * Reports the dismissal of an ad.
     *
     * This method creates a [NativeAdChoiceEvent] using the ad unit's properties
     * and then reports the event using the [report] method.
     */
    fun reportDismiss() = report(NativeAdChoiceEvent(
        adUnit.placementId,
        adUnit.sourceType.value,
        adUnit.title,
        adUnit.adType)
    )

    /**
     * Reports the playback event of an ad.
     *
     * This method creates an [AdViewableEvent] using details from the current [adUnit],
     * and reports the event along with the associated click trackers.
     */
    fun reportPlayback() = report(
        AdViewableEvent(
        adUnit.placementId,
        adUnit.sourceType.value,
        adUnit.title,
        adUnit.adType,
        adUnit.price),
        adUnit.clickTrackers
    )

    /**
     * Reports the completion of an ad view.
     *
     * It generates an [AdVisibleEvent] containing information about the ad unit such as its
     * placement, source type, title, network, and price, and then reports this event along with any tracking URLs.
     */
    fun reportCompletion() = report(
        AdVisibleEvent(
        adUnit.placementId,
        adUnit.sourceType.value,
        adUnit.title,
        adUnit.adType,
        adUnit.price),
        adUnit.trackingUrls
    )
}
