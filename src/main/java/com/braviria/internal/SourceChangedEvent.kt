package com.braviria.internal

/** APTVideo's event for a [VideoSourceEvent]; the page reads the new duration from the bridge. */
internal class SourceChangedEvent(event: VideoSourceEvent) : JsonEvent("sourceChanged")
