/*
 * Immutable key pairing a mediation type with an ad unit id; equality uses both.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

@Keep
data class PlacementKey(
    @field:Keep val placement: MediationType,
    @field:Keep val adUnitId: String,
) {
    override fun toString(): String = "t1(a=$placement, b=$adUnitId)"
}
