package com.draratix.android.sdk.audio

import audio.Event

/** Receives volume changes. */
interface VolumeListener {
    fun a(volume: Event)
}
