package com.braviria.internal

import com.braviria.ads.AptError

/**
 * The error may be null and is passed to finishWithError as is.
 */
internal class AdErrorEvent(source: EventSource, val error: AptError?) : AdEvent(source)
