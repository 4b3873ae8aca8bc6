package com.braviria.internal

/** The ad came on screen (a banner became visible); APTAd hears it as its view event. */
internal class AdStartEvent : AdEvent(EventSource.NATIVE)
