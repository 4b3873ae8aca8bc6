package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * One in-house ad entry of the config, kept in the DataStore and attached to a cached ad. The
 * properties carry the wire names and types of ConfigSerializer2 (fifteen optional elements, "a"
 * to "o"; absent ones keep these defaults).
 */
@Keep
@Serializable
data class AdCallback(
    val a: String = "",
    val b: String = "",
    val c: String = "",
    val d: String = "",
    val e: String = "",
    val f: String = "",
    val g: Int = 0,
    val h: Int = 0,
    val i: Long = 0L,
    val j: Long = 0L,
    val k: Double = 0.0,
    val l: String = "",
    val m: String = "",
    val n: String = "",
    val o: Int = 0,
) {
    /** The in-house ad's id, also the key of its frequency cap. */
    val id: String get() = a
    val adUnitId: String get() = a

    /** Impressions allowed per window (g, below 0 for no cap) and the window in seconds (h). */
    val frequencyCap: Int get() = g
    val freqCapCount: Int get() = g
    val freqCapWindowSeconds: Int get() = h

    /** The unit-name part this in-house ad serves (matched as a substring of the unit's name). */
    val sspName: String get() = b

    /** The floor it serves at (0.0: any), its live window (ms), and its weight in the random pick. */
    val floor: Double get() = k
    val startTime: Long get() = i
    val endTime: Long get() = j
    val weight: Int get() = o

    /** The six values handed to the SSP's load as its bundle, in this order (the loaders' d, e, f, l, m, n). */
    val bidToken: String get() = d
    val auctionId: String get() = e
    val network: String get() = f
    val placement: String get() = l
    val format: String get() = m
    val region: String get() = n

    /** The unit id an in-house load uses in place of the floor-price one (the loaders' c). */
    val adUnitOverride: String get() = c
}
