package tech.jalvalor.ads

/**
 * Receives the events of one web-view ad (WebAdController emits them; AdEventAdapter splits them).
 */
interface AdEventListener {
    fun onEvent(event: AdEvent)
}
