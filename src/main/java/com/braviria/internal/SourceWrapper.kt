/*
 * A public AdEvent subtype that passes its source through unchanged.
 */
package com.braviria.internal

class SourceWrapper(source: EventSource) :
    AdEvent(
        source,
    )
