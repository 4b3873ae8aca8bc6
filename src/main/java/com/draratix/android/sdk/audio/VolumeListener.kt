package com.draratix.android.sdk.audio

import audio.Event

/** Receives volume changes. */
interface VolumeListener {
    fun onVolumeChanged(volume: Event)
}
