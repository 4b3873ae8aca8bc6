package com.draratix.android.sdk.audio

import audio.Event

/** Receives volume changes. */
interface d_2 {
    fun a(volume: Event)
}
