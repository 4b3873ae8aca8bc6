package com.opera.ads.state

/** Takes the events that it accepts; seen tells whether to send them at once. */
interface AdStateStore<T> {
    fun isSeen(event: T): Boolean

    fun setSeen(event: T, seen: Boolean?)
}
