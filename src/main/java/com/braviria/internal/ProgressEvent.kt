package com.braviria.internal

/** The player's position, in ms, sampled while the video plays. */
internal class ProgressEvent(val position: Int) : AdEvent(EventSource.NATIVE)
