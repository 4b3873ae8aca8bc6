package com.braviria.internal

/**
 * The video's source changed (its duration became known); the view model keeps the latest one
 * for APTVideo, which hears it as [SourceChangedEvent].
 */
internal class VideoSourceEvent(source: EventSource) : AdEvent(source)
