package com.braviria.internal.ads

import com.braviria.InternalAPI

/**
 * Use id, not ordinal, where a stable value is needed.
 */
@InternalAPI
public enum class AdSystem(
    /** Unambiguous identifier for the mediation system */
    public val id: Int,
) {
    APP(1),
    IRON_SOURCE(2),
    APPLOVIN(3),
}
