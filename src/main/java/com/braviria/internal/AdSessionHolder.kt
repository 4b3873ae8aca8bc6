/*
 * Holds one OMID ad session in a read-only property.
 */
package com.braviria.internal

import com.iab.omid.library.mygames.adsession.AdSession

internal class AdSessionHolder(
    val session: AdSession
)
