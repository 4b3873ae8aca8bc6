/*
 * Serializable record stored under the one-letter keys "a" to "h", with defaults so that any
 * missing key decodes to an empty or zero value. Alias properties share this storage: synced is
 * enabled, revenue is ratio and revenueCount is delayMillis, so writing either name changes the
 * same serialized field.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ConfigRecord(
    @SerialName("a")
    val name: String = "",
    @SerialName("b")
    val limits: RangeSpec = RangeSpec(),
    @SerialName("c")
    val startWindow: BidStats = BidStats(),
    @SerialName("d")
    val endWindow: BidStats = BidStats(),
    @SerialName("e")
    var ratio: Double = 0.0,
    @SerialName("f")
    var delayMillis: Long = 0L,
    @SerialName("g")
    val options: CopyOnWriteList<ConfigOption> = CopyOnWriteList(),
    @SerialName("h")
    var enabled: Boolean = false
) {
    /**
     * Prints the one-letter keys under the label d3, not the property names.
     */
    override fun toString(): String =
        "d3(a=$name, b=$limits, c=$startWindow, d=$endWindow, e=$ratio, f=$delayMillis, g=$options, h=$enabled)"

    /** The names AdStatsTracker reads them under. */
    /** Whether the stats upload (syncAdUnits) has sent this entry. */
    var synced: Boolean
        get() = enabled
        set(value) { enabled = value }
    val counts: BidStats get() = startWindow
    val biddedCounts: BidStats get() = endWindow
    val launchTimeStats: RangeSpec get() = limits
    val sspStats: CopyOnWriteList<ConfigOption> get() = options
    var revenue: Double
        get() = ratio
        set(value) { ratio = value }
    var revenueCount: Long
        get() = delayMillis
        set(value) { delayMillis = value }
}
