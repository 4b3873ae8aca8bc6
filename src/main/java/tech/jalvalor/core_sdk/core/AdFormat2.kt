/*
 * Models ad formats as a sealed hierarchy in which every variant passes one fixed label to the
 * base class. The Banner and Unified families mirror each other: fixed-size variants are singleton
 * objects, while parametrised ones are data classes carrying a width, a type, a size or an extra
 * string. @Keep stops shrinking tools from removing or renaming these classes.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

@Keep
sealed class AdFormat2(
    val label: String,
) {
    /** The format's name as the config's ad units give it; it also orders sizes and names default units. */
    val formatName: String get() = label
    /**
     * priority, key and adUnitId all return the same label as formatName, so data class parameters
     * never affect them. For example, AB(320, "x") and AB(728, "y") both yield "Adaptive Banner".
     */
    val priority: String get() = label
    val key: String get() = label
    val adUnitId: String get() = label

    @Keep
    data class B(
        val p: String = ""
    ) : AdFormat2("Banner")

    @Keep
    data class LB(
        val p: String = ""
    ) : AdFormat2("Large Banner")

    @Keep
    object RB : AdFormat2("Rectangle Banner")

    @Keep
    object LeB : AdFormat2("Leaderboard Banner")

    /**
     * width and type are read-only aliases for w and t. Equality and hashing, as generated for a
     * data class, compare w, t and p.
     */
    @Keep
    data class AB(
        val w: Int,
        val t: String,
        val p: String = ""
    ) : AdFormat2("Adaptive Banner") {
        val width: Int get() = w
        val type: String get() = t
    }

    @Keep
    data class CB(val w: Int, val h: Int) : AdFormat2("Custom Banner") {
        val width: Int get() = w
        val height: Int get() = h
    }

    @Keep
    object I : AdFormat2("Interstitial")

    @Keep
    object R : AdFormat2("Rewarded")

    @Keep
    object RI : AdFormat2("Rewarded Interstitial")

    @Keep
    object AO : AdFormat2("App Open")

    @Keep
    object N : AdFormat2("Native")

    @Keep
    object FSN : AdFormat2("Full Screen Native")

    @Keep
    data class U(
        val p: String = ""
    ) : AdFormat2("Unified")

    @Keep
    data class LU(
        val p: String = ""
    ) : AdFormat2("Large Unified")

    @Keep
    object RU : AdFormat2("Rectangle Unified")

    @Keep
    object LeU : AdFormat2("Leaderboard Unified")

    /**
     * This is the Unified counterpart of AB, with the same aliases and the same defaults.
     */
    @Keep
    data class AU(
        val w: Int,
        val t: String,
        val p: String = ""
    ) : AdFormat2("Adaptive Unified") {
        val width: Int get() = w
        val type: String get() = t
    }

    @Keep
    data class CU(val w: Int, val h: Int) : AdFormat2("Custom Unified") {
        val width: Int get() = w
        val height: Int get() = h
    }
}
