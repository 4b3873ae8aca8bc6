package com.braviria.internal

/**
 * What a [NativeError] is about, as its flags: video and file loading errors reach APTVideo
 * (MASK_4, JsErrorFilter), opening a URL reaches APTAd (MASK_2), a failed tracked event MASK_16.
 */
internal object ErrorKind {
    val PLAYBACK = BitFlag.MASK_4
    val LOAD_FAILURE = BitFlag.MASK_4
    val URL_LOAD = BitFlag.MASK_4
    val EVENT = BitFlag.MASK_16
}

/** The flags of an error opening a URL. */
internal val OpenUriError = BitFlag.MASK_2
